/*
 * Contract for a component that injects dependencies into an AboutFragment instance.
 */
package de.fenverio.wordmix.about;

public interface AboutFragment_GeneratedInjector {
  void injectAboutFragment(AboutFragment aboutFragment);
}
