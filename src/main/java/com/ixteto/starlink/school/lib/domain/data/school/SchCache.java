/*
 * Serves school data from the local instruction table obtained from the database manager. Reads
 * are wrapped in Observables, so the table is queried only when a subscriber arrives. Saves write
 * straight through to the table, keyed by language.
 */
package com.ixteto.starlink.school.lib.domain.data.school;

import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.datamodel.table.InstructionTable;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.ixteto.starlink.school.lib.model.enums.SchInstrDownState;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SchCache {

    private InstructionTable instructionCache;

    public SchCache() {
        instructionCache = IxtetoDatabaseManager.instance().getInstructionTable();
    }

    public Observable<List<SchoolVideo>> fetchSchVideos(){
        return null;
    }

    public Observable<List<DownStateSchoolCommon>> fetchSchInstructions(final String language){
         // Emits DOWN_SUCCESS as the filter value, so only instructions whose current state is
         // DOWN_SUCCESS are kept; DOWN_ALL would keep every row. For example, three stored rows
         // for "en", two downloaded and one not, give a list of two.
         return Observable.just(SchInstrDownState.DOWN_SUCCESS)
                .map(new Func1<SchInstrDownState, List<DownStateSchoolCommon>>() {
                    @Override
                    public List<DownStateSchoolCommon> call(SchInstrDownState fileType) {
                        // A new list is built on each subscription, so the result is empty, never
                        // null, when nothing matches.
                        List<DownStateSchoolCommon> downList = new ArrayList<>();
                        for(DownStateSchoolCommon bean :instructionCache.getInstructions(language)){
                            if(fileType !=SchInstrDownState.DOWN_ALL
                                    && fileType!=bean.getCurrentState()){
                                continue;
                            }
                            downList.add(bean);
                        }
                        return downList;
                    }
                });
    }
    public void saveSchInstructions(List<DownStateSchoolCommon> inctructList, String language){
        instructionCache.saveInstructions(inctructList,language);

    }
    public Observable<List<NewGuideItem>> fetchSchNewGuides(){

        return null;
    }

    public Observable<List<HotFaqTypeItem>> fetchSchHotFAqs(){
        return null;
    }



}
