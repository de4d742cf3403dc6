/*
 * Lists recipes as tappable titles. A tap opens RecipeDetailViewActivity with the same four extras
 * that Start passes, so a related recipe opens as if chosen from a list. The caller's list is
 * copied and filtered once, in the constructor, so later changes to it do not show here.
 */
package com.seltavik.cg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cg.activity.RecipeDetailViewActivity;
import com.seltavik.cg.common.AppUtils;
import com.seltavik.cg.lebanon.R;
import com.seltavik.cg.model.RecipeItem;

import java.util.ArrayList;
import java.util.List;

public class RelatedRecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context context;
    private final List<RecipeItem> recipes = new ArrayList<>();

    /** The recipe on screen, termId, is left out of its own related recipes. */
    public RelatedRecipeAdapter(Context context, int termId, List<RecipeItem> recipes) {
        this.context = context;
        // Recipes are compared by id alone. DatabaseHelper.getRelatedRecipes includes the recipe
        // itself, and this loop is where it drops out. An empty input gives an empty list.
        for (RecipeItem recipe : recipes) {
            if (recipe.getId() != termId) {
                this.recipes.add(recipe);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract. The
        // item layout's root must be a TextView, since onBindViewHolder casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_related_recipe, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecipeItem recipe = recipes.get(position);
        TextView name = (TextView) holder.itemView;
        name.setText(AppUtils.formatTitle(recipe.getName()));
        // The listener captures the recipe at bind time, so a recycled holder's click opens the
        // recipe it shows now.
        name.setOnClickListener(v -> context.startActivity(new Intent(context, RecipeDetailViewActivity.class)
                .putExtra("term_id", recipe.getId())
                .putExtra("term_name", recipe.getName())
                .putExtra("table_name", recipe.getTableName())
                .putExtra("selected_subcat", recipe.getSubcat())));
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }
}
