/*
 * Shows a recipe's nutrient list. The title is the "recipeName" extra passed through
 * AppUtils.formatTitle, and the text is the nutrients rows of the "recipeId" extra. The intent
 * must carry extras, and a missing recipeId reads as 0.
 */
package com.seltavik.cg.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.seltavik.cg.common.AppUtils;
import com.seltavik.cg.common.DatabaseHelper;
import com.seltavik.cg.lebanon.R;

public class NutrientValues extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrient_values);
        Bundle extras = getIntent().getExtras();
        ((TextView) getWindow().findViewById(R.id.recipe_name)).setText(AppUtils.formatTitle(extras.getString("recipeName")));
        ((TextView) getWindow().findViewById(R.id.nutrient_text)).setText(DatabaseHelper.getInstance().getNutrients(extras.getInt("recipeId")));
    }
}
