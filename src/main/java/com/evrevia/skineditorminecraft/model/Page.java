package com.evrevia.skineditorminecraft.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the skin catalog: its index and the player names on it, in catalog order.
 */
public class Page {
    private final int pageIndex;
    private final List<String> characters = new ArrayList<>();

    public Page(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void addCharacter(String name) {
        characters.add(name);
    }

    public List<String> getCharacters() {
        return characters;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
