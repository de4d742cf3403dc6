/*
 * Immutable recipe row from getRelatedRecipes. RelatedRecipeAdapter and Start pass these four
 * values as the extras that open the recipe's detail screen.
 */
package com.seltavik.cg.model;

public class RecipeItem
{
    private final int id;
    private final String name;
    private final String tableName;
    private final String subcat;

    public RecipeItem(int id, String name, String tableName, String subcat) {
        this.id = id;
        this.name = name;
        this.tableName = tableName;
        this.subcat = subcat;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSubcat() {
        return subcat;
    }
}
