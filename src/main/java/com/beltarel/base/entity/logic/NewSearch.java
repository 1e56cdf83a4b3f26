/*
 * Carries a word with integer _id, searchableId, searchableType and sore values as a mutable
 * Serializable bean; each getter and setter reads or writes one field directly, with no checks.
 */
package com.beltarel.base.entity.logic;

import java.io.Serializable;

public class NewSearch implements Serializable {
    private int _id;
    /**
     * Null until setWord is called, while the int fields start at zero, so an unset int can't be
     * told from a stored zero.
     */
    private String word;
    private int searchableId;
    private int searchableType;
    private int sore;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getSearchableId() {
        return searchableId;
    }

    public void setSearchableId(int searchableId) {
        this.searchableId = searchableId;
    }

    public int getSearchableType() {
        return searchableType;
    }

    public void setSearchableType(int searchableType) {
        this.searchableType = searchableType;
    }

    public int getSore() {
        return sore;
    }

    public void setSore(int sore) {
        this.sore = sore;
    }
}
