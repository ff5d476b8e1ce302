/*
 * Value object for one solution article. Each setter returns this, so an article can be built in
 * one chained expression. position is an int here, while categories and folders keep it as a
 * String. The folder id ties the article to its folder row.
 */
package com.ralrolor.mobihelp.model;

public class SolutionArticle {

    private String id;
    private String title;
    private String description;
    /**
     * As an int, an unset position reads as 0 and is stored as 0.
     */
    private int position;
    private String folderId;

    public SolutionArticle setId(String id) {
        this.id = id;
        return this;
    }

    public SolutionArticle setTitle(String title) {
        this.title = title;
        return this;
    }

    public SolutionArticle setDescription(String description) {
        this.description = description;
        return this;
    }

    public SolutionArticle setPosition(int position) {
        this.position = position;
        return this;
    }

    public SolutionArticle setFolderId(String folderId) {
        this.folderId = folderId;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPosition() {
        return position;
    }

    public String getFolderId() {
        return folderId;
    }
}
