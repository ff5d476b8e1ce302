/*
 * Immutable tag that links a name to an article by id. The constructor fixes all three fields, and
 * the store saves the type by its enum name.
 */
package com.ralrolor.mobihelp.model;

public class SolutionTag {

    private final String name;
    private final String articleId;
    private final TagType type;

    public SolutionTag(String name, String articleId, TagType type) {
        this.name = name;
        this.articleId = articleId;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getArticleId() {
        return articleId;
    }

    public TagType getType() {
        return type;
    }
}
