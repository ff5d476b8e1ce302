/*
 * Value object for a solution folder with chained setters. It holds its whole parent category
 * rather than an id. insertFolder reads only that category's id, so the category must be set
 * before the folder is stored.
 */
package com.ralrolor.mobihelp.model;

public class SolutionFolder {

    private String id;
    private String name;
    private String position;
    private SolutionCategory category;

    public SolutionFolder setId(String id) {
        this.id = id;
        return this;
    }

    public SolutionFolder setName(String name) {
        this.name = name;
        return this;
    }

    public SolutionFolder setPosition(String position) {
        this.position = position;
        return this;
    }

    public SolutionFolder setCategory(SolutionCategory category) {
        this.category = category;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public SolutionCategory getCategory() {
        return category;
    }
}
