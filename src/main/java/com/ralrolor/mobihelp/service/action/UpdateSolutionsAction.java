/*
 * Keeps the local solutions catalogue current. execute checks connectivity and, when isUpdateDue
 * finds the stored update time older than the refresh cycle, fetchSolutions requests the articles
 * endpoint. An array reply rebuilds the store top-down through saveCategories, saveFolders,
 * saveArticles and saveTags, then removes stale rows. An object reply with no_update true counts
 * as success with no changes. initialize must run first to create the SolutionStore, and a
 * SolutionsUpdatedAction broadcast follows every run.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.db.SolutionStore;
import com.ralrolor.mobihelp.model.SolutionArticle;
import com.ralrolor.mobihelp.model.SolutionCategory;
import com.ralrolor.mobihelp.model.SolutionFolder;
import com.ralrolor.mobihelp.model.SolutionTag;
import com.ralrolor.mobihelp.model.TagType;
import com.ralrolor.mobihelp.service.ServiceException;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.service.command.SolutionsUpdateCommand;
import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.ApiRequest;
import com.ralrolor.mobihelp.util.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the current solutions from the server and updates the local store,
 * if an update is due.
 */
public class UpdateSolutionsAction extends BaseAction {

    private SolutionStore solutionStore;

    /**
     * Save folders.
     *
     * @param categoryId the category id
     * @param folderArray the folder array
     */
    private void saveFolders(String categoryId, JSONArray folderArray) {
        // A folder keeps only its category's id and the position string from the JSON. A missing
        // field throws JSONException, which is logged, and that folder is skipped. If only
        // published_articles is missing, the folder is already inserted and only its articles are
        // lost.
        if (folderArray != null) {
            int count = folderArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject folder = folderArray.getJSONObject(i);
                    SolutionFolder solutionFolder = new SolutionFolder().setId(
                            folder.getString("id")).setName(
                            folder.getString("name")).setPosition(
                            folder.getString("position")).setCategory(
                            new SolutionCategory().setId(categoryId));
                    solutionStore.insertFolder(solutionFolder);
                    saveArticles(folder.getJSONArray("published_articles"));
                } catch (JSONException e) {
                    Log.e("MOBIHELP", "Exception occured", e);
                }
            }
        }
    }

    /**
     * Save categories.
     *
     * @param array the array
     */
    private void saveCategories(JSONArray array) {
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject val = array.getJSONObject(i);
                    JSONObject json = val.getJSONObject("category");
                    String categroyId = json.getString("id");
                    SolutionCategory category = new SolutionCategory().setId(
                            categroyId).setName(
                            json.getString("name"));
                    // Position comes from the array index, not the JSON: the third entry (i = 2)
                    // gets position 3. An entry that fails to parse still uses up its number,
                    // leaving a gap.
                    category.setPosition(Integer.toString((i + 1)));
                    solutionStore.insertCategory(category);
                    saveFolders(categroyId, json.getJSONArray("public_folders"));
                } catch (JSONException e) {
                    Log.e("MOBIHELP", "Exception occured", e);
                }
            }
            // Runs once after the loop, even when some categories failed to parse.
            solutionStore.removeStale();
        }
    }

    /**
     * Checks if is update due.
     *
     * @param command the command
     * @return true, if is update due
     */
    private boolean isUpdateDue(SolutionsUpdateCommand command) {
        Time lastUpdate = getPreferences().getUpdateTime();
        long refreshCycle;
        if (command.isForced()) {
            // 5 minutes
            refreshCycle = 300000L;
        } else {
            // 7 days
            refreshCycle = 604800000L;
        }
        // With no stored time an update is always due. For example, a last update 6 minutes ago
        // gives a difference of 360000 ms, which is due when forced (over 300000) but not
        // otherwise (under 604800000). A difference exactly equal to the cycle is not due.
        boolean updateDue = false;
        if (lastUpdate == null) {
            updateDue = true;
        } else {
            Time now = new Time();
            now.setToNow();
            long difference = now.toMillis(true) - lastUpdate.toMillis(true);
            if (difference > refreshCycle) {
                updateDue = true;
            }
        }
        return updateDue;
    }

    /**
     * Called inside fetchSolutions after an array reply, and again in execute after any successful
     * fetch, including a no_update reply.
     */
    private void clearUpdateTime()
    {
        getPreferences().resetUpdateTime();
    }

    /**
     * Fetch solutions.
     *
     * @return true, if successful
     */
    private boolean fetchSolutions() {
        // Returns true for an array reply after the rebuild, or for an object reply with no_update
        // true. An invalid reply, any other shape or a JSON error returns false.
        StringBuilder articlePath = new StringBuilder("mobihelp/solutions/articles");
        articlePath.append("?format=json&pt=android&sv=1.5.5");
        ApiRequest request = new ApiRequest(articlePath.toString());
        request.setCacheable();
        request.setVersion("2");
        Time lastUpdateTime = getPreferences().getUpdateTime();
        if (lastUpdateTime != null) {
            // Sent only when a last update time is stored, in RFC 3339 form with the all-day flag
            // off.
            request.addParam("updated_since", lastUpdateTime.format3339(false));
        }
        ApiResponse response = ApiClient.INSTANCE.get(request);
        response.parse();
        if (response.isValid()) {
            getPreferences().setUpdateInProgress(false);
            if (response.isArray()) {
                // clearAll runs before parsing, so a reply whose entries all fail to parse leaves
                // the store empty.
                solutionStore.clearAll();
                saveCategories(response.getArray());
                clearUpdateTime();
                getContext().getContentResolver().notifyChange(SolutionStore.SOLUTION_FOLDERS_URI, null);
                getContext().getContentResolver().notifyChange(SolutionStore.SOLUTION_CATEGORIES_URI, null);
                return true;
            } else if (response.isObject()) {
                try {
                    JSONObject json = response.getJson();
                    // has is checked first, so a reply without no_update returns false instead of
                    // throwing.
                    if (json.has("no_update") && json.getBoolean("no_update")) {
                        return true;
                    }
                } catch (JSONException e) {
                    Log.e("MOBIHELP", "Exception occured", e);
                }
            }
        }
        return false;
    }

    /**
     * Save tags.
     *
     * @param articleId the article id
     * @param tags the tags
     */
    private void saveTags(String articleId, JSONArray tags) {
        // Names are lower-cased, so Billing and billing are stored alike, and each becomes an
        // ARTICLE tag for the given article. Unparsable tags are skipped, and the list is inserted
        // in one call even when it is empty.
        if (tags != null) {
            List<SolutionTag> solutionTags = new ArrayList<SolutionTag>();
            int length = tags.length();
            for (int j = 0; j < length; j++) {
                try {
                    JSONObject tag = tags.getJSONObject(j);
                    String tagName = tag.getString("name").toLowerCase();
                    solutionTags.add(new SolutionTag(tagName, articleId, TagType.ARTICLE));
                } catch (JSONException e) {
                    Log.e("MOBIHELP", "Exception occured", e);
                }
            }
            solutionStore.insertTags(solutionTags);
        }
    }

    /**
     * Save articles.
     *
     * @param articleArray the article array
     */
    private void saveArticles(JSONArray articleArray) {
        // Articles are batched and inserted after the loop, while each article's tags are inserted
        // inside it, so tags reach the store first. If only tags is missing, the article is
        // already in the list and is still inserted.
        if (articleArray != null) {
            List<SolutionArticle> articles = new ArrayList<SolutionArticle>();
            int length = articleArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject article = articleArray.getJSONObject(i);
                    String articleId = article.getString("id");
                    SolutionArticle solutionArticle = new SolutionArticle().setId(articleId)
                            .setTitle(article.getString("title"))
                            .setDescription(article.getString("description"))
                            .setPosition(article.getInt("position"))
                            .setFolderId(article.getString("folder_id"));
                    articles.add(solutionArticle);
                    saveTags(articleId, article.getJSONArray("tags"));
                } catch (JSONException e) {
                    Log.e("MOBIHELP", "Exception occured", e);
                }
            }
            solutionStore.insertArticles(articles);
        }
    }

    /**
     * A ServiceException from ensureConnected still reaches the caller, but finally broadcasts
     * SolutionsUpdatedAction first, so listeners hear about every run. The event log entry is
     * written only after a successful fetch.
     */
    @Override
    public void execute(ServiceCommand command) throws ServiceException {
        try {
            ensureConnected();
            SolutionsUpdateCommand solutionCommand = (SolutionsUpdateCommand) command;
            if (isUpdateDue(solutionCommand)) {
                if (fetchSolutions()) {
                    clearUpdateTime();
                    Log.d("MOBIHELP", "Updated Solutions Sucessfully");
                    logSimpleEvent("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction", "Updated Sucessfully");
                }
            }
        } finally {
            getBroadcastManager().sendBroadcast(new Intent("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction"));
        }
    }

    @Override
    public void initialize() {
        solutionStore = new SolutionStore(getContext());
    }
}
