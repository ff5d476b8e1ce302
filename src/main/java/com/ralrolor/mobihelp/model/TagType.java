package com.ralrolor.mobihelp.model;

/**
 * What a solution tag belongs to.
 */
public enum TagType {
    ARTICLE
}
