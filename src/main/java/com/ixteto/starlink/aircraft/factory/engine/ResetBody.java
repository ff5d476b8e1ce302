/*
 * Holds one reset step: a fixed BodyId and title, plus a mutable StepType that starts at
 * TYPE_WAITTING. The caller advances the StepType, and OneKeyAdapter reads it to colour the row.
 */
package com.ixteto.starlink.aircraft.factory.engine;

import com.ixteto.starlink.aircraft.factory.enums.BodyId;
import com.ixteto.starlink.aircraft.factory.enums.StepType;

public class ResetBody {
    
    private String title;

    private BodyId  bodyId;

    private StepType stepType;

    public ResetBody(BodyId bodyId,String title){
        this.bodyId = bodyId;
        this.title = title;
        this.stepType = StepType.TYPE_WAITTING;
    }

    public String getTitle() {
        return title;
    }

    public BodyId getBodyId() {
        return bodyId;
    }

    public int getBodyIdValue() {
        return bodyId.getValue();
    }

    public StepType getStepType() {
        return stepType;
    }

    public void setStepType(StepType stepType) {
        this.stepType = stepType;
    }
}
