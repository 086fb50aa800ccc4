/*
 * Declares one method that receives a WhatsNewDialog instance to inject; it holds no state.
 */
package de.fenverio.wordmix.startscreen.changelog;

public interface WhatsNewDialog_GeneratedInjector {
  void injectWhatsNewDialog(WhatsNewDialog whatsNewDialog);
}
