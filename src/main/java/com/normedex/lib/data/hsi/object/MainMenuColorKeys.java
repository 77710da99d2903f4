/*
 * Maps each of the four color keys to its own launch target, each created up front with empty
 * fields.
 */
package com.normedex.lib.data.hsi.object;

public class MainMenuColorKeys {

    public MainMenuIntent blue = new MainMenuIntent();
    public MainMenuIntent green = new MainMenuIntent();
    public MainMenuIntent yellow = new MainMenuIntent();
    public MainMenuIntent red = new MainMenuIntent();
}
