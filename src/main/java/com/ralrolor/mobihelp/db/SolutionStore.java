/*
 * Stores the help desk's solution tree in four tables linked by ids: categories, folders by
 * category_id, articles by folder_id and tags by article_id. Categories, folders and articles are
 * upserted by id, while tags are plainly appended. removeStale deletes rows whose parent id is
 * gone, working from the top down.
 */
package com.ralrolor.mobihelp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralrolor.mobihelp.model.SolutionArticle;
import com.ralrolor.mobihelp.model.SolutionCategory;
import com.ralrolor.mobihelp.model.SolutionFolder;
import com.ralrolor.mobihelp.model.SolutionTag;

import java.util.List;

/**
 * The help desk's solutions: categories, their folders, the folders' articles and the articles'
 * tags.
 */
public class SolutionStore {

    /**
     * Fixed content URIs under the com.ralrolor.mobihelp authority, one for folders and one for
     * categories.
     */
    public static final Uri SOLUTION_FOLDERS_URI = Uri.parse("content://com.ralrolor.mobihelp/folders");
    public static final Uri SOLUTION_CATEGORIES_URI = Uri.parse("content://com.ralrolor.mobihelp/categories");

    private final SQLiteDatabase db;

    public SolutionStore(Context context) {
        db = DatabaseHelper.open(context);
    }

    /**
     * Clears the children first: tags, then articles, then folders, then categories. No step
     * therefore leaves rows pointing to a parent already removed.
     */
    public void clearAll() {
        db.delete("tags", null, null);
        db.delete("articles", null, null);
        db.delete("folders", null, null);
        db.delete("categories", null, null);
    }

    public void insertCategory(SolutionCategory category) {
        ContentValues values = new ContentValues();
        values.put("id", category.getId());
        values.put("name", category.getName());
        values.put("position", category.getPosition());
        // With CONFLICT_REPLACE, a category whose id is already stored replaces the old row
        // instead of failing.
        db.insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertFolder(SolutionFolder folder) {
        ContentValues values = new ContentValues();
        values.put("id", folder.getId());
        values.put("name", folder.getName());
        values.put("position", folder.getPosition());
        // The folder's category must be set; a null category throws here before anything is
        // written.
        values.put("category_id", folder.getCategory().getId());
        db.insertWithOnConflict("folders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertArticles(List<SolutionArticle> articles) {
        // The whole batch runs in one transaction: if any insert throws, endTransaction rolls back
        // every row of the batch. Otherwise all commit together.
        db.beginTransaction();
        try {
            for (SolutionArticle article : articles) {
                ContentValues values = new ContentValues();
                values.put("id", article.getId());
                values.put("title", article.getTitle());
                values.put("description", article.getDescription());
                values.put("position", article.getPosition());
                values.put("folder_id", article.getFolderId());
                db.insertWithOnConflict("articles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertTags(List<SolutionTag> tags) {
        db.beginTransaction();
        try {
            for (SolutionTag tag : tags) {
                ContentValues values = new ContentValues();
                values.put("name", tag.getName());
                values.put("article_id", tag.getArticleId());
                // The type is stored as the enum's name, for example ARTICLE.
                values.put("type", tag.getType().name());
                // This is a plain insert with no key, so saving the same tags again duplicates
                // them unless the table was cleared first.
                db.insert("tags", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes folders, articles and tags whose parent is no longer stored. */
    public void removeStale() {
        // Order matters: pruning folders first makes their articles orphans, removed next, and
        // then those articles' tags. Example: if category 7 is gone, its folder 12 goes, then the
        // articles of folder 12, then their tags.
        db.delete("folders", "category_id NOT IN (SELECT id FROM categories)", null);
        db.delete("articles", "folder_id NOT IN (SELECT id FROM folders)", null);
        db.delete("tags", "article_id NOT IN (SELECT id FROM articles)", null);
    }
}
