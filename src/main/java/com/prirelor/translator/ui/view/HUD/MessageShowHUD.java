/*
 * Declares an empty class with no fields or methods.
 */
package com.prirelor.translator.ui.view.HUD;

public class MessageShowHUD {
}
