/*
 * Value object for a solution category with chained setters. Its id is the key that folders point
 * to and that insertCategory writes.
 */
package com.ralrolor.mobihelp.model;

public class SolutionCategory {

    private String id;
    private String name;
    /**
     * Kept as a String, matching the TEXT position column of categories.
     */
    private String position;

    public SolutionCategory setId(String id) {
        this.id = id;
        return this;
    }

    public SolutionCategory setName(String name) {
        this.name = name;
        return this;
    }

    public SolutionCategory setPosition(String position) {
        this.position = position;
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
}
