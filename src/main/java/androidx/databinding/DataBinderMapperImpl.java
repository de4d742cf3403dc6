package androidx.databinding;

import android.view.View;

import com.seltavik.cg.databinding.ActivityRecipeDetailBinding;
import com.seltavik.cg.lebanon.R;

// Written by hand: the data-binding compiler, which would generate it, does not run in this build.
public class DataBinderMapperImpl extends DataBinderMapper
{
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Only activity_recipe_detail has a binding here; every other layout id gets null.
        return layoutId == R.layout.activity_recipe_detail ? new ActivityRecipeDetailBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout is bound from several root views, so this always answers null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // No layout is looked up by tag; every tag gives 0.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
