/*
 * School resource categories, each with an integer id. isNone checks for NONE's -1.
 */
package com.ixteto.starlink.school.lib.model.enums;

/**
 * @Description 教育对应资源ID
 */
public enum SchoolItemType {
    NONE(-1),
    COMMON(0),
    INSTRUCTION(1),
    FLYKNOWLEDGE(2),
    SIMULATE(3),/*虚拟飞行模拟*/
    ON_BOARDING(4);/*新手指导*/
    private int value;

    SchoolItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * This overloads Object.equals rather than overriding it. The ids are all distinct, so it
     * agrees with ==.
     */
    public boolean equals(SchoolItemType itemType) {
        if (itemType == null) {
            return false;
        }
        return value == itemType.getValue();
    }

    public boolean isNone() {
        return -1 == value;
    }
}
