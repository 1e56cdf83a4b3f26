/*
 * Extends EntityImpl with a Tag reference, its tagId, a tagableId and tagableType pair, and a
 * userId, all plain fields behind getters and setters that store values without validation.
 */
package com.beltarel.base.entity.logic;

import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Tag;

import java.io.Serializable;

/**
 * 标签
 */
public class Tagging extends EntityImpl implements Serializable {

    /**
     * setTag leaves tagId unchanged and setTagId leaves tag unchanged, so the object and the id
     * can disagree unless both are set.
     */
    private Tag tag;
    private int tagId;
    private int tagableId;
    private int tagableType;
    private int userId;

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getTagableId() {
        return tagableId;
    }

    public void setTagableId(int tagableId) {
        this.tagableId = tagableId;
    }

    public int getTagableType() {
        return tagableType;
    }

    public void setTagableType(int tagableType) {
        this.tagableType = tagableType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
