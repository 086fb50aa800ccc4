/*
 * Contract for a component that injects dependencies into the App instance.
 */
package de.fenverio.wordmix.app;

public interface App_GeneratedInjector {
  void injectApp(App App);
}
