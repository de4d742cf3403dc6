/*
 * Every DatabaseHelper uses one SQLite connection, held in a static field. A new helper reopens it
 * only when the static context has changed. The database is built from the assets script the first
 * time the file is created. After that, the query methods below read and write it through that
 * shared connection. DatabaseHelper.context must be set before the first helper is made, as
 * BaseActivity and Start do.
 */
package com.seltavik.cg.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltavik.cg.model.RecipeDetail;
import com.seltavik.cg.model.RecipeItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The app's SQLite database: the shipped recipes (assets/recipes.sql) and the user's favourites. */
public class DatabaseHelper extends SQLiteOpenHelper
{
    // Set by BaseActivity, since the helper is made without a context.
    public static Context context;
    // One connection for all helpers, opened again when the application changes.
    private static SQLiteDatabase db;
    /**
     * This is the context that db was opened with. Comparing it with context makes the constructor
     * reopen the database when context is replaced, as Start does.
     */
    private static Context openedFor;
    // A favourite's row: its term in its table.
    private static final String FAVOURITE = "term_id = ? AND table_name = ?";

    /** Every helper shares one connection, open for writing, whichever it asks for. */
    public DatabaseHelper(boolean writable) {
        // SQLiteOpenHelper only stores its arguments here. The file is opened by
        // getWritableDatabase, which runs onCreate when the file is first created.
        super(context, "recipes.db", null, 1);
        if (db == null || openedFor != context) {
            // Only the helper that finds no open connection calls getWritableDatabase. Every other
            // helper leaves its own SQLiteOpenHelper state unopened and does all its work through
            // the static db.
            db = getWritableDatabase();
            openedFor = context;
        }
    }

    public static DatabaseHelper getInstance() {
        return new DatabaseHelper(false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("recipes.sql")) {
            // Each semicolon, with the whitespace after it, ends a statement, so the script must
            // not contain semicolons inside a statement. A final ";" leaves no empty statement
            // behind.
            Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*");
            while (statements.hasNext()) {
                db.execSQL(statements.next());
            }
        } catch (IOException e) {
            // A missing or unreadable script makes the exception leave getWritableDatabase, so the
            // constructor that opened the database fails.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The version is fixed at 1, so this is never called. Changes to the shipped script do not
     * reach a database that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFavourite(int termId, String tableName) {
        // A favourite is identified by its term and table together, so the same term_id under
        // another table is a different favourite.
        try (Cursor c = db.rawQuery("SELECT 1 FROM favourites WHERE " + FAVOURITE, favourite(termId, tableName))) {
            return c.moveToFirst();
        }
    }

    public void addFavourite(int termId, String termName, String imageName, String tableName, String category,
                             String viewType, int synced) {
        ContentValues values = new ContentValues();
        values.put("term_id", termId);
        values.put("term_name", termName);
        values.put("image_name", imageName);
        values.put("table_name", tableName);
        values.put("category", category);
        values.put("view_type", viewType);
        values.put("synced", synced);
        // With CONFLICT_REPLACE, a row that clashes with a unique key replaces the old row instead
        // of failing.
        db.insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavourite(int termId, String tableName) {
        db.delete("favourites", FAVOURITE, favourite(termId, tableName));
    }

    public void markFavouriteSynced(int termId, String tableName) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // Only matching rows get synced set to 1. If nothing matches, nothing is updated and no
        // error is raised.
        db.update("favourites", values, FAVOURITE, favourite(termId, tableName));
    }

    private static String[] favourite(int termId, String tableName) {
        // The argument order matches the placeholders in FAVOURITE: the term first, then the
        // table.
        return new String[]{String.valueOf(termId), tableName};
    }

    public String getTableCategory(String tableName) {
        try (Cursor c = db.rawQuery("SELECT category FROM table_category WHERE table_name = ?", new String[]{tableName})) {
            // Returns null when the table has no row in table_category.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public RecipeDetail getRecipeDetail(int termId) {
        try (Cursor c = db.rawQuery("SELECT image_name, rating, review_count, summary, details FROM recipes WHERE id = ?",
                new String[]{String.valueOf(termId)})) {
            // Returns null for an unknown id. Columns are read by position, so this order must
            // match the SELECT list.
            return c.moveToFirst() ? new RecipeDetail(c.getString(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4)) : null;
        }
    }

    // The recipes of the same sub-category, the recipe itself included.
    public List<RecipeItem> getRelatedRecipes(int termId) {
        List<RecipeItem> recipes = new ArrayList<>();
        // For an unknown id the subquery is null, and "subcat = NULL" matches nothing, so the list
        // is empty. A recipe whose subcat is null also gets an empty list.
        try (Cursor c = db.rawQuery("SELECT id, name, table_name, subcat FROM recipes WHERE subcat = "
                + "(SELECT subcat FROM recipes WHERE id = ?) ORDER BY id", new String[]{String.valueOf(termId)})) {
            while (c.moveToNext()) {
                recipes.add(new RecipeItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return recipes;
    }

    // One "name: amount" line a nutrient.
    public String getNutrients(int recipeId) {
        StringBuilder text = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT name, amount FROM nutrients WHERE recipe_id = ?", new String[]{String.valueOf(recipeId)})) {
            while (c.moveToNext()) {
                // Rows (Fat, 5 g) and (Salt, 1 g) give "Fat: 5 g\nSalt: 1 g", because trim drops
                // the last newline. No rows give "".
                text.append(c.getString(0)).append(": ").append(c.getString(1)).append('\n');
            }
        }
        return text.toString().trim();
    }
}
