/*
 * Wraps DatabaseHelper queries in LiveData that already holds the result. Each query runs
 * synchronously on the calling thread when the method is called. Each call returns a new LiveData
 * that is never changed afterwards, so observers see exactly one value, and that value is null for
 * an unknown recipe.
 */
package com.seltavik.cg.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltavik.cg.common.DatabaseHelper;
import com.seltavik.cg.model.RecipeDetail;
import com.seltavik.cg.model.RecipeItem;

import java.util.List;

public class RecipeDetailViewModel extends ViewModel
{
    public LiveData<RecipeDetail> getRecipeDetail(int termId) {
        return new MutableLiveData<>(DatabaseHelper.getInstance().getRecipeDetail(termId));
    }

    public LiveData<List<RecipeItem>> getRelatedRecipes(int termId) {
        return new MutableLiveData<>(DatabaseHelper.getInstance().getRelatedRecipes(termId));
    }
}
