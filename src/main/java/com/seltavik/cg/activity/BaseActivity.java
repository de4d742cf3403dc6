/*
 * Base of the app's screens. On creation it gives DatabaseHelper the application context, so any
 * helper made afterwards can open the database. It also offers toolbar, image-loading and sign-in
 * helpers that subclasses call. getUserId refreshes the firebaseUser field from FirebaseAuth on
 * every call, so code that reads firebaseUser should call getUserId first, as afterSignIn and
 * UserFeedbackActivity do.
 */
package com.seltavik.cg.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.seltavik.cg.common.AppUtils;
import com.seltavik.cg.common.DatabaseHelper;
import com.seltavik.cg.lebanon.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BaseActivity extends AppCompatActivity
{
    public boolean isWaiting;
    public boolean isChecking;
    public boolean pendingFeedbackAfterLogin;
    public FirebaseUser firebaseUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any DatabaseHelper is built, because its constructor reads this
        // static field. It stores the application context, not the activity, so the static field
        // never holds on to a screen.
        DatabaseHelper.context = getApplicationContext();
    }

    /** The signed-in user's id, or null; firebaseUser is set to that user. */
    public String getUserId() {
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        return firebaseUser == null ? null : firebaseUser.getUid();
    }

    public void loadImage(Context context, ImageView imageView, String imageName, String imageUrl, boolean fit) {
        // stableKey makes Picasso cache the image under imageName instead of under the URL, so the
        // same name reached through a different URL is served from the cache.
        RequestCreator request = Picasso.with(context).load(imageUrl).stableKey(imageName);
        if (fit) {
            // fit sizes the request to the ImageView, and centerCrop then fills the view and trims
            // the overflow. With fit false the image is loaded at its own size.
            request.fit().centerCrop();
        }
        request.into(imageView);
    }

    public void setToolbarSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    public void initToolbar(boolean showBack, Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    /** The screens show their own titles, so the toolbar shows no app name. */
    public void initLayout() {
        setTitle("");
    }

    public void afterSignIn(boolean success, boolean showMessage) {
        // The toast needs three things: the caller reports success, a user is really current, and
        // a message was asked for. Calling getUserId here also refreshes firebaseUser.
        if (success && getUserId() != null && showMessage) {
            Toast.makeText(this, getString(R.string.signed_in, AppUtils.getUserName(this)), Toast.LENGTH_SHORT).show();
        }
    }

    public void afterAnonymousLogin(boolean success, boolean showMessage) {
        // Anonymous logins take the same path as full sign-ins. A user with no display name is
        // named "Guest" in the toast.
        afterSignIn(success, showMessage);
    }

    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // A 300x200 bitmap gives a 200x200 circle. The CLAMP shader draws the bitmap from its
        // top-left corner, so the circle shows the top-left square, not the centre.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }
}
