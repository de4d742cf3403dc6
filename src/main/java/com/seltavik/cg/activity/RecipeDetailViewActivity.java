/*
 * Shows one recipe's detail screen. It loads the recipe and its related recipes from view models
 * through LiveData, shows the image, rating, text and reviews, and lets the user toggle a
 * favourite, share a screenshot, open nutrient values and write feedback. onCreate must read the
 * intent extras first, then inflate the binding and build the view models, because loadData and
 * the listeners depend on termId, tableName and binding. Favourites live in a local DatabaseHelper
 * and, for a signed-in Firebase user, are mirrored to one Firestore document per recipe. The flags
 * pendingLogin, pendingFeedbackAfterLogin and loginDialogShowing are shared by the login dialog,
 * the sign-in callbacks and onResume, and together decide whether the feedback screen opens after
 * a login.
 */
package com.seltavik.cg.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltavik.cg.adapter.RelatedRecipeAdapter;
import com.seltavik.cg.common.AppUtils;
import com.seltavik.cg.common.Constants;
import com.seltavik.cg.common.DatabaseHelper;
import com.seltavik.cg.databinding.ActivityRecipeDetailBinding;
import com.seltavik.cg.lebanon.R;
import com.seltavik.cg.model.FavouriteItem;
import com.seltavik.cg.model.RecipeDetail;
import com.seltavik.cg.model.RecipeItem;
import com.seltavik.cg.model.Review;
import com.seltavik.cg.utils.ScreenshotUtils;
import com.seltavik.cg.viewmodel.RecipeDetailViewModel;
import com.seltavik.cg.viewmodel.ReviewViewModel;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RecipeDetailViewActivity extends BaseActivity
{
    /**
     * Null until the first recipe emission in observeRecipe. After that it feeds the image URL,
     * the favourite records, and the extras sent to the nutrient and feedback screens.
     */
    private String imageName;
    /**
     * Read from the "term_id" extra, defaulting to 0. It is the key for every view model query,
     * for the local favourite rows and for the Firestore document id.
     */
    private int termId;
    private String termName;
    /**
     * Set once in loadData to pick the starting icon. The favourite click handler asks the
     * database again on each click instead of reading this field.
     */
    private boolean isFavourite;
    private SharedPreferences prefs;
    /**
     * A single editor is kept for the activity's life. Every put made through it here is followed
     * by apply, either at once or at the end of the block.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Read from the "table_name" extra. It must be non-null wherever it is lower-cased to build
     * Firestore ids and favourite data.
     */
    private String tableName;
    /**
     * Starts as the launching intent's extras. The nutrient button later replaces it with a fresh
     * Bundle, but loadData reads it only during onCreate, before any click can happen.
     */
    private Bundle extras;
    private int screenshotCount;
    private RecipeDetail recipe;

    private RelatedRecipeAdapter relatedRecipesAdapter;
    private List<RecipeItem> recipeList;
    /**
     * Used as the Firestore document under "user_contribution" and as the prefix of screenshot
     * file names. Review and feedback calls pass the separate literal "food_view" instead.
     */
    private String detailViewType = "food";

    private ArrayList<Review> reviews;

    private ActivityRecipeDetailBinding binding;

    /**
     * Set when this screen asks for storage permission. onRequestPermissionsResult acts only while
     * it is true, and it clears the flag first so the screenshot is taken only once per request.
     */
    private boolean awaitingStoragePermission = false;
    private FirebaseFirestore firestore;
    /**
     * Set when a favourite click shows the login dialog. It makes the next onResume, or a
     * successful guest login, skip opening the feedback screen once.
     */
    private boolean pendingLogin = false;
    private RecipeDetailViewModel detailViewModel;
    private ReviewViewModel reviewViewModel;
    private LiveData<RecipeDetail> recipeLiveData;
    private LiveData<List<RecipeItem>> relatedRecipesLiveData;
    private Observer<RecipeDetail> recipeObserver;
    private Observer<List<RecipeItem>> relatedRecipesObserver;
    private Observer<ArrayList<Review>> reviewsObserver;
    private Observer<Review> userReviewObserver;
    /**
     * Holds the current user's own review when its rating is above zero, and null otherwise.
     * observeReviewsList fills the shared review area with someone else's review only while this
     * is null.
     */
    private Review userReview = null;
    /**
     * Comes back from the feedback screen. It is sent to the next feedback launch and returned to
     * the caller on back.
     */
    private boolean reviewEdited;
    /**
     * Becomes true once a favourite is removed on this screen, so the caller can refresh its list
     * from the back result.
     */
    private boolean edubankRemoved = false;
    /**
     * True while the custom login dialog is open. It keeps onResume from opening the feedback
     * screen behind the dialog.
     */
    private boolean loginDialogShowing = false;

    /**
     * Must run first in onCreate, because every later step reads termId, termName, tableName or
     * prefs. It assumes the launching intent carries extras.
     */
    private void readIntentAndPrefs() {
        // Resets two flags inherited from BaseActivity before the screen starts.
        isWaiting = false;
        isChecking = false;
        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        extras = getIntent().getExtras();
        termId = extras.getInt("term_id", 0);
        termName = extras.getString("term_name");
        tableName = extras.getString("table_name");
    }

    /**
     * Builds the recipe observer but registers it only when recipeLiveData exists. For that reason
     * loadData assigns the LiveData before calling this method.
     */
    private void observeRecipe() {
        recipeObserver = new Observer<RecipeDetail>() {
            @Override
            public void onChanged(@Nullable RecipeDetail recipe) {
                // A null emission is ignored, so the screen keeps whatever it showed before.
                if (recipe != null) {
                    RecipeDetailViewActivity.this.recipe = recipe;
                    // imageName has to be stored before loadRecipeImage runs, because that method
                    // builds the URL from this field.
                    imageName = recipe.getImageName();
                    loadRecipeImage();
                    try {
                        // A null rating falls back to "4". For example, null gives 4.0, "3.5"
                        // gives 3.5, and "abc" throws and is caught below, which also sets 4.
                        binding.recipeRatingBar.setRating(Float.parseFloat(recipe.getRating() == null ? "4" : recipe.getRating()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        binding.recipeRatingBar.setRating(4);
                    }
                    try {
                        // Any failure here is only logged, and the count text keeps its previous
                        // value.
                        binding.reviewCountText.setText(String.valueOf(recipe.getReviewCount()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    binding.summaryText.setText(recipe.getSummary());
                    binding.detailsText.setText(recipe.getDetails());
                }
            }
        };
        if (recipeLiveData != null) {
            recipeLiveData.observe(this, recipeObserver);
        }
    }

    /**
     * Runs only when getUserId returns an id. It deletes the favourite at
     * user_contribution/{detailViewType}/user_collection/{uid}/favourite_collection/{table_term}.
     * The listeners are activity-scoped, so Play services drops them when the activity stops.
     */
    private void removeFavouriteFromFirestore() {
        String userId = getUserId();
        if (userId != null) {
            // The Firestore instance is created lazily and shared with addToFavouritesFirestore.
            if (firestore == null) {
                firestore = FirebaseFirestore.getInstance();
            }
            // Builds the same id scheme as addToFavouritesFirestore, so a delete hits the document
            // that was added. For example, table "Desserts" and term 42 give "desserts_42".
            String documentId = tableName.toLowerCase() + "_" + termId;
            firestore.collection("user_contribution").document(detailViewType).collection("user_collection")
                    .document(userId).collection("favourite_collection").document(documentId).delete()
                    .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void
                                                      aVoid) {
                            // The click handler has already set the grey icon. This sets it again
                            // once the server confirms the delete.
                            binding.favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.edubank_grsy));
                            Log.d("FireStore", "DocumentSnapshot successfully deleted!");
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("FireStore", "Error deleting document", e);
                        }
                    });
        }
    }

    /**
     * The URL is Constants.basePath, then the image-location string resource, then imageName. The
     * inherited loadImage receives both the name and the URL.
     */
    private void loadRecipeImage() {
        String imageUrl = Constants.basePath + getString(R.string.imageSaveLocationPart) + imageName;
        loadImage(this, binding.recipeImage, imageName, imageUrl, true);
    }

    /**
     * When offline, the click only calls AppUtils.isInternetAvailable with true and ignores its
     * result. When online, the screenshot path depends on the API level and on the permission
     * state.
     */
    private void setupShareButton() {
        binding.shareButton.setOnClickListener(v -> {
            if (AppUtils.isOnline(getApplicationContext())) {
                // Below API 23, permissions are granted at install, so there is nothing to request
                // at runtime.
                if (Build.VERSION.SDK_INT < 23)
                    takeScreenshot();
                else
                {
                    int readStoragePermission = ContextCompat.checkSelfPermission(RecipeDetailViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int writeStoragePermission = ContextCompat.checkSelfPermission(RecipeDetailViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // Both read and write storage must be granted to skip the request.
                    if (readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED) {
                        takeScreenshot();
                    } else
                        {
                            // Constants.firstPermissionRequest is a static flag shared by the
                            // whole process. Only the first attempt asks the user; every later
                            // attempt without the permissions goes straight to takeScreenshot.
                            if (Constants.firstPermissionRequest) {
                                Constants.firstPermissionRequest = false;
                                ActivityCompat.requestPermissions
                                        (RecipeDetailViewActivity.this,
                                                new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
                                               Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        7

                                );
                                // The callback ignores request code 7. It uses this flag instead
                                // to know that the request came from here.
                                awaitingStoragePermission = true;
                            }
                            else {
                                takeScreenshot();
                            }
                        }
                    }
            } else {
                AppUtils.isInternetAvailable(this, true, null);
            }
        });
    }

    /**
     * Wraps the saved file in a content URI on API 26 and above, using a FileProvider authority
     * that must match the one declared for the app, and in a file URI below that. The image is
     * sent with termName as subject and a store link as text.
     */
    private void shareImage(File file) {
        
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 26) {
            uri = FileProvider.getUriForFile(RecipeDetailViewActivity.this, "com.seltavik.cg.lebanon.provider", file);
            
        } else
            {
                uri = Uri.fromFile(file);
            }

        System.out.println("ShareIt : " + uri.getPath());
        System.out.println("ShareIt : Uri is : " + uri);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, termName);
                shareIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "https://play.google.com/store/apps/details?id=com.seltavik.cg.lebanon");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // setFlags replaces all existing flags, so the read grant has to be set before
                // addFlags adds the write grant. The receiving app needs the grant to open the
                // content URI.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.
                        FLAG_GRANT_WRITE_URI_PERMISSION);
                // The chooser lists every app that accepts an image ACTION_SEND.
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_app_using)));
    }

    /**
     * Captures the screen into a numbered JPEG in a folder on external storage, then shares it.
     * The number comes from prefs, starts at 1 and grows on each call, so earlier files are not
     * reused.
     */
    private void takeScreenshot()
    {
        screenshotCount = prefs.getInt("screenshotcount", 1);

        System.out.println("Screenshot : Count : " + screenshotCount);

        // With detailViewType "food" and a count of 3, the file is "foodscreenshot3.jpg" inside
        // the folder.
        File imageFile = new File(android.os.Environment.getExternalStorageDirectory(), "Lebanon/" + detailViewType + "screenshot" + screenshotCount + ".jpg");

        Uri uri = null;

        if (Build.VERSION.SDK_INT >= 26) {
            uri = FileProvider.getUriForFile(RecipeDetailViewActivity.this, "com.seltavik.cg.lebanon.provider", imageFile);
        }
        else
            {
                uri = Uri.fromFile(imageFile);
            }

        System.out.println("Screenshot : " + uri.getPath());

        // Tries to remove any file already at the URI's path. If it still exists, it tries the
        // canonical file, then an app-private file with the same name.
        File file = new File(uri.getPath());
        file.delete();
        if (file.exists()) {
            try {
                file.getCanonicalFile().delete();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                getApplicationContext().deleteFile(file.getName());
            }
        }
        String imagePath = "";

        try {
            File folder = new File(Environment.getExternalStorageDirectory(), "Lebanon");
            if (!folder.exists()) {
                // mkdirs creates any missing parent directories, so the save below has a folder to
                // write into.
                folder.mkdirs();
            }
            // Builds the same path as imageFile as a string, for ScreenshotUtils.saveBitmap.
            imagePath = new File(android.os.Environment.getExternalStorageDirectory(), "Lebanon")
                    + "/" + detailViewType + "screenshot" + screenshotCount + ".jpg";

            // The counter is stored before the capture, so a capture that fails still uses up its
            // number. A count of 3 is stored as 4.
            prefsEditor.putInt("screenshotcount", (screenshotCount+1)).apply();

            System.out.println("Screenshot : " + "path to save the pic : " + imagePath);

            Bitmap bm = ScreenshotUtils.takeScreenshot(RecipeDetailViewActivity.this);
            ScreenshotUtils.saveBitmap(bm, imagePath);

        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        // Shares the File object built before the save, which names the same path that was just
        // written.
        shareImage(imageFile);
    }

    private void setupToolbar() {
        binding.toolbar.setNavigationOnClickListener(v -> {
            // The arrow goes back as the back key does, so the caller gets the same result.
            onBackPressed();
        });
    }

    /**
     * The button is disabled for 2000 ms, so a double tap cannot open two feedback screens. The
     * review button below uses the same guard.
     */
    private void setupFeedbackButton() {
        binding.feedbackButton.setOnClickListener(v -> {
            binding.feedbackButton.setEnabled(false);
            new Handler().postDelayed(() -> binding.feedbackButton.setEnabled(true), 2000);
            openFeedbackScreen();
        });
    }

    /**
     * Both providers are scoped to this activity, so the view models survive configuration
     * changes. This must run before loadData, which calls detailViewModel.
     */
    private void initViewModels() {
        detailViewModel = ViewModelProviders.of(this).get(RecipeDetailViewModel.class);
        reviewViewModel = ViewModelProviders.of(this).get(ReviewViewModel.class);
    }

    private void setupFeedbackFab() {
        binding.reviewButton.setOnClickListener(v -> {
            binding.reviewButton.setEnabled(false);
            new Handler().postDelayed(() -> binding.reviewButton.setEnabled(true), 2000);
            openFeedbackScreen();
        });
    }

    /**
     * Always writes the local favourite first, then the Firestore copy when a user id exists. The
     * click handler calls this only when a Firebase user is present.
     */
    private void addToFavouritesFirestore() {
        new DatabaseHelper(true).addFavourite(termId, termName, imageName, tableName, DatabaseHelper.getInstance().getTableCategory
                (tableName), "food_view", 0);

        String userId = getUserId();
        if (userId != null) {
            if (firestore == null)
                firestore = FirebaseFirestore.getInstance();
            String documentId = tableName.toLowerCase()+"_"+termId;
            // The name and table are lower-cased in the stored map. The other two literal
            // arguments are passed to FavouriteItem as they stand.
            Map data = new FavouriteItem(termId, termName.toLowerCase(), tableName.toLowerCase(),
                    imageName, "754", "Lebanon").toMap();
            firestore.collection("user_contribution").document(detailViewType).collection("user_collection")
                    .document(userId).collection("favourite_collection").document(documentId).set(data)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The icon turns red and the local row is marked synced only after
                            // Firestore reports success. A failure is only logged.
                            if (task.isSuccessful()) {
                                binding.favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.edubank_red));
                                // If this point is never reached, the local row stays in whatever
                                // state addFavourite left it.
                                new DatabaseHelper(true).markFavouriteSynced(termId, tableName);
                                Log.d("FiresStore", "Added in eduBank");
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("FireStore", "Error adding in eduBank", e);
                        }
                    });
        }
    }

    /**
     * When online, signs in anonymously. On success, refreshData reloads the reviews for the new
     * user. Then, unless pendingLogin is set, a pending feedback request opens the feedback
     * screen. A failed task does nothing.
     */
    private void anonymousLogin(Intent intent, boolean finishOnSuccess, boolean forResult)
    {
        if (AppUtils.isInternetAvailable(this, true, null))
        {
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(
                    this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful())
                            {
                                System.out.println("AnonymousLogin succeded-- Uid: " +
                                        task.getResult().getUser().getUid());
                                refreshData();
                                if (!pendingLogin) {
                                    // This is the login that the login button started. Feedback
                                    // opens here, and the inherited afterAnonymousLogin receives
                                    // false as its second argument instead of true.
                                    if (pendingFeedbackAfterLogin) {
                                        pendingFeedbackAfterLogin = false;
                                        openFeedbackScreen();
                                        afterAnonymousLogin(true, false);
                                    }
                                    else
                                        afterAnonymousLogin(true, true);
                                }
                                else {
                                    // The login came from the favourite dialog. The flag is
                                    // cleared so that later resumes behave normally again.
                                    pendingLogin = false;
                                    afterAnonymousLogin(true, true);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Called last in onCreate, after binding exists. Each setup method attaches one click
     * listener, so their order does not matter.
     */
    private void setupListeners()
    {
        setupToolbar();
        setupFavouriteButton();
        setupNutrientButton();
        setupShareButton();
        setupFeedbackFab();
        setupFeedbackButton();
        setupLoginButton();
    }

    /**
     * When online, starts the FirebaseUI sign-in screen with email as the only provider. Request
     * code 990 is handled in onActivityResult, and any exception while building the intent is only
     * logged.
     */
    private void startFirebaseUiLogin(Intent intent, boolean finishOnSuccess, boolean forResult)
    {
        if (AppUtils.isInternetAvailable(this, true, null))
        {
            List<AuthUI.IdpConfig> providers = Arrays.asList(
                    new AuthUI.IdpConfig.EmailBuilder()
                            .build());

            try {
                startActivityForResult(

                        AuthUI.getInstance().createSignInIntentBuilder()
                                .setAvailableProviders(providers)
                                .setTosAndPrivacyPolicyUrls("http://www.company.example/terms.php", "http://www.company.example/privacy.php")
                                .setLogo(R.drawable.logo)
                                .setTheme(R.style.AppTheme)
                                .build(), 990
                        // RC_SIGN_IN
                );
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Watches the current user's review. A review with a rating above zero counts as written: the
     * user's own block is shown and the login and write areas are hidden. Anything else clears
     * userReview and shows only the write-review area.
     */
    private void observeUserReview() {
        userReviewObserver = new Observer<Review>() {
            @Override
            public void onChanged(Review review) {
                if (review != null && Float.parseFloat(review.getRating()) > 0) {
                    userReview = review;
                    binding.loginLayout.setVisibility(View.GONE);
                    binding.reviewLayout.setVisibility(View.VISIBLE);
                    binding.reviewHeaderLayout.setVisibility(View.VISIBLE);
                    binding.writeReviewLayout.setVisibility(View.GONE);
                    binding.commentLayout.setVisibility(View.GONE);

                    // The photo comes from the inherited firebaseUser, and the name comes from
                    // AppUtils rather than from the review.
                    loadProfileImage(binding.reviewerImage, firebaseUser
                            .getPhotoUrl());
                    String userName = AppUtils.getUserName(RecipeDetailViewActivity.this);
                    binding.reviewerName.setText(userName);
                    binding.reviewDate.setText(review.getDate());
                    binding.reviewRatingBar.setRating(Float.parseFloat(review.getRating()));
                    // The comment row is shown only for a non-empty comment. A null or "" comment
                    // hides it.
                    if (review.getComment() != null && review.getComment().length() > 0) {
                        binding.commentLayout.setVisibility(View.VISIBLE);
                        binding.reviewComment.setText(review.getComment());
                    } else
                        binding.commentLayout.setVisibility(View.GONE);
                } else {
                    userReview = null;
                    binding.loginLayout.setVisibility(View.GONE);
                    binding.reviewLayout.setVisibility(View.GONE);
                    binding.reviewHeaderLayout.setVisibility(View.GONE);
                    binding.writeReviewLayout.setVisibility(View.VISIBLE);
                    binding.commentLayout.setVisibility(View.GONE);
                }
            }
        };
        // Each call to refreshData registers another observer on whatever the view model returns
        // for this term and user.
        reviewViewModel.getUserReview(termId, getUserId()).observe(this, userReviewObserver);
    }

    /**
     * Reads the favourite state from the database on every click. Removing clears the local row,
     * the Firestore copy when signed in, and the icon. Adding stores the favourite locally and,
     * when signed in, in Firestore, then updates a prefs counter.
     */
    private void setupFavouriteButton() {
        binding.favouriteButton.setOnClickListener(v -> {
            if (new DatabaseHelper(true).isFavourite(termId, tableName)) {
                // A removal never needs the login path, so any pending suppression from an earlier
                // dialog is dropped.
                pendingLogin = false;
                new DatabaseHelper(true).removeFavourite(termId, tableName);
                edubankRemoved = true;
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    removeFavouriteFromFirestore();
                }
                binding.favouriteButton.setImageResource(R.drawable.edubank_grsy);
                Snackbar.make(v,
                        R.string.successfully_removed_from_favourites,
                        Snackbar.LENGTH_LONG).show();
            } else {
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    addToFavouritesFirestore();
                } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    // The login dialog is offered at most once while this pref stays true. The
                    // favourite is still saved locally either way.
                    if (!prefs.getBoolean("edubank_firebase_login_dialog_shown", false)) {
                        pendingLogin = true;
                        showLoginDialog(null, true, null, null, true, true);
                        prefsEditor.putBoolean("edubank_firebase_login_dialog_shown", true).apply();
                        // The inherited DelayedLoginRunnable is posted 1000 ms after the dialog is
                        // shown.
                        new Handler().postDelayed(new DelayedLoginRunnable(RecipeDetailViewActivity.this), 1000);
                    }
                    new DatabaseHelper(true).addFavourite(termId, termName, imageName, tableName, DatabaseHelper.getInstance().getTableCategory
                            (tableName), "food_view", 0);
                }
                binding.favouriteButton.setImageResource(R.drawable.edubank_red);
                Snackbar.make(v, R.string.successfully_added_to_favourites, Snackbar.LENGTH_LONG).show();
                // Counts favourite adds. For example, 5 becomes 6; because 6 >= 6, the count
                // resets to 0 if a day has passed since "appirater_launch_date", and otherwise it
                // stays 6 and keeps growing.
                int favCount = prefs.getInt("appirater_fav_count", 0);
                favCount++;
                prefsEditor.putInt("appirater_fav_count", favCount);
                long dateLaunched = prefs.getLong("appirater_launch_date", 0);
                if (favCount >= 6) {
                    // 1 * 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which still fits in an
                    // int before it is added to the long launch date.
                    if (System.currentTimeMillis() >= dateLaunched + 1 * 24 * 60 * 60 * 1000)
                        prefsEditor.putInt("appirater_fav_count", 0);
                }
                // One apply writes both the increment and any reset made above.
                prefsEditor.apply();
            }
        });
    }

    /**
     * Does nothing once a Firebase user exists. The custom dialog offers email sign-in, guest
     * sign-in or later, and a null message or laterText falls back to a string resource. Without
     * the custom dialog, FirebaseUI opens directly.
     */
    private void showLoginDialog(Intent intent, boolean isCustomDialog, String message, String laterText, boolean finishOnSuccess, boolean forResult) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (isCustomDialog) {
                loginDialogShowing = true;
                // custom dialog
                final Dialog dialog = new Dialog(new ContextThemeWrapper(this, R.style.MyCustomDialogThemeWithParentWidth));
                dialog.setContentView(R.layout.dialog_firebase_login);

                TextView title = (TextView) dialog.findViewById(R.id.login_title);
                title.setText(R.string.user_login_text);
                TextView msg = (TextView) dialog.findViewById(R.id.login_msg);
                if (message == null)
                    message = getString(R.string.edubank_login_advantage_alert);
                msg.setText(message);
                LinearLayout loginEmail = (LinearLayout) dialog.findViewById(R.id.ll_login_email);
                TextView textViewLoginEmail = (TextView) dialog.findViewById(R.id.login_email);
                textViewLoginEmail.setText(R.string.sign_in);
                LinearLayout loginGuest = (LinearLayout) dialog.findViewById(R.id.ll_login_guest);
                TextView textViewLoginGuest = (TextView) dialog.findViewById(R.id.login_guest);
                textViewLoginGuest.setText(R.string.sign_in_guest_login_text);
                LinearLayout laterButton = (LinearLayout) dialog.findViewById(R.id.ll_later);
                TextView textViewLater = (TextView) dialog.findViewById(R.id.login_later);
                if (laterText == null)
                    laterText = getString(R.string.later);
                textViewLater.setText(laterText);

                loginEmail.setOnClickListener(v -> {
                    loginDialogShowing = false;
                    // The email button passes the caller's flags on to FirebaseUI. The guest
                    // button below always passes false for both.
                    startFirebaseUiLogin(intent, finishOnSuccess, forResult);
                    dialog.dismiss();
                });
                loginGuest.setOnClickListener(v -> {
                    loginDialogShowing = false;
                    anonymousLogin(intent, false, false);
                    dialog.dismiss();
                });
                laterButton.setOnClickListener(v -> {
                    loginDialogShowing = false;
                    // Choosing later drops any pending feedback request, so a later resume does
                    // not open the feedback screen.
                    pendingFeedbackAfterLogin = false;
                    dialog.dismiss();
                });
                // The dialog cannot be cancelled, so one of the three buttons always runs and
                // clears loginDialogShowing.
                dialog.setCancelable(false);
                dialog.show();
            } else
                startFirebaseUiLogin(null, finishOnSuccess, forResult);//regular login screen
        }
    }

    /**
     * Each non-null emission builds a new RelatedRecipeAdapter and layout manager around the list
     * and replaces the old ones. A null emission is ignored.
     */
    private void observeRelatedRecipes() {
        relatedRecipesObserver = new Observer<List<RecipeItem>>() {
            @Override
            public void onChanged(@Nullable List<RecipeItem> recipes) {
                if (recipes != null) {
                    recipeList = recipes;
                    binding.relatedRecipesList.setLayoutManager(new LinearLayoutManager(RecipeDetailViewActivity.this));
                    binding.relatedRecipesList.setHasFixedSize(false);
                    relatedRecipesAdapter = new RelatedRecipeAdapter(RecipeDetailViewActivity.this, termId, recipeList);
                    binding.relatedRecipesList.setAdapter(relatedRecipesAdapter);
                    relatedRecipesAdapter.notifyDataSetChanged();
                }
            }
        };
        // This is skipped while relatedRecipesLiveData is still null, which is why loadData
        // assigns it first.
        if (relatedRecipesLiveData != null) {
            relatedRecipesLiveData.observe(this, relatedRecipesObserver);
        }
    }

    /**
     * Data binding sets the content view and returns the binding that every later step uses. The
     * inherited toolbar and layout setup need it to exist.
     */
    private void inflateLayout()
    {
        binding = DataBindingUtil.setContentView
                        (this, R.layout.activity_recipe_detail);
        initToolbar(true, binding.toolbar);
        initLayout();
    }

    private void setupLoginButton() {
        binding.loginButton.setOnClickListener(view -> {
            // The click works only when online. The string resource is passed to the availability
            // check as its message.
            if (AppUtils.isInternetAvailable(this, true, getResources().getString(R.string.internet_connection_to_login))) {
                pendingLogin = false;
                // Marks feedback as wanted after login and clears pendingLogin, so onResume or the
                // guest-login callback opens the feedback screen once a user exists.
                pendingFeedbackAfterLogin = true;
                showLoginDialog(null, true, null, null, true, true);
            }
        });
    }

    private void setupNutrientButton()
    {
        binding.nutrientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentToNutrientValues = new
                        Intent(RecipeDetailViewActivity.this,
                        NutrientValues.class);
                // This overwrites the extras field. That is harmless only because loadData has
                // already finished reading it by the time any click happens.
                extras = new Bundle();
                extras.putInt("recipeId", termId);
                extras.putString("recipeName", termName);
                extras.putString("recipeImage", imageName);
                extras.putBoolean("isRecipeImageClick", true);
                intentToNutrientValues.putExtras(extras);
                startActivity(intentToNutrientValues);
            }
        });
    }

    /**
     * When the list is non-empty and the user has no own review, the first review is shown as a
     * preview next to the write button. When the list is empty and the user has no own review,
     * signed-out users see the login area and signed-in users see the write area. A non-null
     * userReview leaves the layout to observeUserReview.
     */
    private void observeReviewsList()
    {
        reviewsObserver = new Observer<ArrayList<Review>>()
        {
            @Override
            public void onChanged(ArrayList<Review> reviewsList) {
                if (reviewsList != null && reviewsList.size() > 0) {
                    reviews = reviewsList;
                    if (userReview == null) {
                        binding.loginLayout.setVisibility(View.GONE);
                        binding.reviewLayout.setVisibility(View.VISIBLE);
                        binding.reviewHeaderLayout.setVisibility(View.VISIBLE);
                        binding.writeReviewLayout.setVisibility(View.VISIBLE); // write review button
                        binding.commentLayout.setVisibility(View.GONE);
                        String userName = "";
                        try {
                           userName = reviews.get(0).getUserName();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        // A null or empty name becomes "Guest". For example, a first review with
                        // no user name shows "Guest" with the comment replaced by "...".
                        if (userName == null || userName.isEmpty())
                            userName = "Guest";
                        try {
                            loadProfileImage(binding.reviewerImage, reviewsList.get(0).getUserPhotoUri());
                            binding.reviewerName.setText(userName);
                            binding.reviewDate.setText(reviews.get(0).getDate());
                            binding.reviewRatingBar.setRating(Float.parseFloat(reviews.get(0).getRating()));
                            if (reviews.get(0).getComment() != null && reviews.get(0).getComment().length() > 0) {
                                binding.commentLayout.setVisibility(View.VISIBLE);
                                if (userName.equalsIgnoreCase("Guest"))
                                    binding.reviewComment.setText("...");
                                else
                                    binding.reviewComment.setText(reviews.get(0).getComment());

                            } else
                                binding.commentLayout.setVisibility(View.GONE);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    if (userReview == null)
                    {
                        if (getUserId()
                                == null) {
                            binding.loginLayout.setVisibility(View.VISIBLE);
                            binding.writeReviewLayout.setVisibility(View.GONE);
                        } else {
                            binding.writeReviewLayout.setVisibility(View.VISIBLE);
                            binding.loginLayout.setVisibility(View.GONE);
                        }

                        binding.reviewLayout.setVisibility(View.GONE);
                        binding.reviewHeaderLayout.setVisibility(View.GONE);
                        binding.commentLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The user id may be null when signed out. "food_view" and tableName select which reviews
        // the view model returns.
        reviewViewModel.getReviews(termId, getUserId(), "food_view", tableName).observe(this, reviewsObserver);
    }

    /**
     * Loads the reviews, sets the subtitle and the favourite icon, then fetches and observes the
     * recipe and related LiveData, and finally sets the title. refreshData runs both before and
     * after the recipe observers are attached.
     */
    private void loadData() {
        refreshData();
        // Coming from feedback shows a fixed subtitle. Otherwise the subtitle is the formatted
        // "selected_subcat", or "" when it is missing.
        if (extras.getBoolean("intentFromUserFeedback")) {
            setToolbarSubtitle("From Feedback");
        } else {
            String subCat = extras.getString("selected_subcat");
            subCat = subCat != null ? AppUtils.formatTitle(subCat) : "";
            setToolbarSubtitle(subCat);
        }
        isFavourite = new DatabaseHelper(true).isFavourite(termId, tableName);
        if (isFavourite)
        {
            binding.favouriteButton.setImageResource(R.drawable.edubank_red);
        }
        else
        {
         binding.favouriteButton
                 .setImageResource(R.drawable.edubank_grsy);
        }

        // Both LiveData objects must be assigned before the observe methods run, because those
        // methods skip null sources.
        recipeLiveData = detailViewModel.getRecipeDetail(termId);
        relatedRecipesLiveData = detailViewModel.getRelatedRecipes(termId);
        observeRecipe();
        observeRelatedRecipes();
        refreshData();
        binding.titleText
                .setText(AppUtils.formatTitle(termName));
    }

    /**
     * The order matters: extras and prefs, then the binding, then the view models, then the data,
     * then the click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentAndPrefs();
        inflateLayout();
        initViewModels();
        loadData();
        setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only on a request made by the share button. The flag is cleared first, and in
        // either branch the screenshot is then taken.
        if (awaitingStoragePermission) {
            awaitingStoragePermission = false;
            // grantResults[0] belongs to READ_EXTERNAL_STORAGE, the first permission in the
            // request array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeScreenshot();

                Toast toast = Toast.makeText
                        (getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT);
                int textColor = getResources().getColor(R.color.text_color_black_white);
                int backgroundColor = getResources().getColor(R.color.bg_color_white_darkGrey);

                // Where the Toast has its default view (none on Android 11+ for apps that target 30+),
                // it is styled; its message TextView is under android.R.id.message.
                View view = toast.getView();
                if (view != null) {
                    Drawable background = view.getBackground();
                    background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                    TextView toastMessage = (TextView) view.findViewById(android.R.id.message);
                    toastMessage.setTextColor(textColor);
                }

                // Both toasts are centred vertically and tinted with the same two colour
                // resources.
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();

            } else {
                // the screenshot is shared even without the permission
                takeScreenshot();

                // The denial toast is styled like the grant toast and differs only in its text.
                Toast toast = Toast.makeText
                        (getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT);
                int textColor = getResources().getColor(R.color.text_color_black_white);

                int backgroundColor = getResources().getColor(R.color.bg_color_white_darkGrey);

                View view = toast.getView();
                if (view != null) {
                    Drawable background = view.getBackground();
                    background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                    TextView toastMessage = (TextView) view.findViewById(android.R.id.message);
                    toastMessage.setTextColor(textColor);
                }


                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        }

    }

    /**
     * Watches the user's review, then the review list now and again after 1000 ms. The second pass
     * handles the list again once userReview has had a second to be set. It runs from onCreate,
     * onResume and the guest-login callback.
     */
    public void refreshData() {
        observeUserReview();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                observeReviewsList();
            }
        }, 1000);
        observeReviewsList();
    }

    /**
     * Clears loginDialogShowing, since the dialog has been left by the time feedback opens. It
     * then starts the feedback screen with the recipe's keys and request code 720, which
     * onActivityResult handles.
     */
    public void openFeedbackScreen() {
        loginDialogShowing = false;
        Intent intent = new Intent(this, UserFeedbackActivity.class);
        intent.putExtra("term_id", termId)
                .putExtra("term_name", termName)
                .putExtra("imageName", imageName)
                .putExtra("table_name", tableName)
                .putExtra("detail_view_type", "food_view")
                .putExtra("review_edited", reviewEdited);
        startActivityForResult(intent, 720
        // UserFeedbackActivity
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 720: //UserFeedbackActivity
                // data is read only for RESULT_OK, which assumes the feedback screen always
                // returns an intent with that code.
                if (resultCode == RESULT_OK)
                    reviewEdited = data.getBooleanExtra("review_edited", false);
                // Counts contributions while online. For example, a count of 1 becomes 2 and is
                // reset to 0. Unless the already-rated flag is set, the rate dialog shows after 15
                // days with the on-rate flag, after one day with the remind-later flag, or at once
                // when neither flag is set.
                if (AppUtils.isInternetAvailable(this, false, null) && prefs.getBoolean("is_contribution_happened", false)) {
                    long contributeEntityCount = prefs.getLong("appirater_contribute_entity_count", 0);
                    contributeEntityCount++;
                    prefsEditor.putLong("appirater_contribute_entity_count", contributeEntityCount).apply();
                    long dateLaunched = prefs.getLong("appirater_launch_date", 0);
                    if (!prefs.getBoolean("appirater_show_after_already_rated", false)) {
                        if (contributeEntityCount >= 2) {
                            prefsEditor.putLong("appirater_contribute_entity_count", 0).apply();
                            //show after 15 days
                            if (prefs.getBoolean("appirate_show_after_on_rate", false)
                                    && System.currentTimeMillis() >= dateLaunched + 1296000000) {
                                AppUtils.showRateDialog(this);
                            } else if (prefs.getBoolean("appirater_show_after_remind_later", false)
                                    && System.currentTimeMillis() >= dateLaunched + 1 * 24 * 60 * 60 * 1000) {
                                AppUtils.showRateDialog(this);
                            } else if (!prefs.getBoolean("appirate_show_after_on_rate", false) && !prefs.getBoolean("appirater_show_after_remind_later", false))
                                AppUtils.showRateDialog(this);
                        }
                    }
                    // The contribution flag is cleared here, so a single contribution is counted
                    // only once.
                    prefsEditor.putBoolean("is_contribution_happened", false).apply();
                }
                break;
            case 990: //regular_login_requestcode
                if (resultCode == RESULT_OK) {
                    // The inherited afterSignIn handles a successful FirebaseUI login. A cancel or
                    // failure drops the pending feedback request instead.
                    afterSignIn(true, true);
                } else {
                    pendingFeedbackAfterLogin = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The toolbar arrow also comes here, so the caller always gets RESULT_OK with both flags,
     * whichever way the user leaves.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("review_edited", reviewEdited);
        intent.putExtra("edubank_removed", edubankRemoved);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the reviews on every resume, for example after returning from sign-in or
        // feedback.
        refreshData();
        // A set pendingLogin is cleared here and skips feedback this once. Otherwise the feedback
        // screen opens only for a pending request while no login dialog is showing.
        if (!pendingLogin) {
            if (pendingFeedbackAfterLogin && !loginDialogShowing) {
                pendingFeedbackAfterLogin = false;
                openFeedbackScreen();
            }
        }
        else
            pendingLogin = false;
    }

    /**
     * Loads a profile photo with Picasso, bypassing the HTTP disk cache for both reading and
     * writing. The default avatar shows while loading and stays there on failure; a loaded image
     * is rounded by the inherited toRoundBitmap.
     */
    public void loadProfileImage(final ImageView imageView, Uri profileUri) {
        RequestCreator request = Picasso
                .with(this)
                .load(profileUri);
        request.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
        request.into(new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                imageView.setImageResource(R.drawable.user_default);
                imageView.setEnabled(false);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                imageView.setEnabled(false);
            }

            @Override
            public void onBitmapLoaded
                    (Bitmap bitmap, Picasso.LoadedFrom from) {
                imageView.setImageBitmap(toRoundBitmap(bitmap));
            }
        });
    }
}
