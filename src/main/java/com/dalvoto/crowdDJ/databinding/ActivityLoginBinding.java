/*
 * Binds the activity_login layout to typed final fields, one for each required view, plus
 * loginLayout, which is the root itself. inflate inflates the layout, optionally adds it to a
 * parent, then calls bind. bind checks the views in declaration order and stops at the first
 * missing one, throwing a NullPointerException with that id's resource name. The private
 * constructor is reached only after every lookup succeeds, so each field of a returned binding
 * refers to a view that was found.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeAutoCompleteEditBox;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * The fields are public and final, so callers read views directly and cannot replace them. getRoot
 * returns the RelativeLayout root.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout accountContent;

  @NonNull
  public final NightlifeButton backButton;

  @NonNull
  public final ImageView background;

  @NonNull
  public final NightlifeButton btnDefaultUser;

  @NonNull
  public final NightlifeButton btnSignIn;

  @NonNull
  public final NightlifeImageButton diagnosticsButton;

  @NonNull
  public final NightlifeImageButton homeButton;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final RelativeLayout layoutLogo;

  /**
   * Refers to the same object as rootView and is never looked up by id.
   */
  @NonNull
  public final RelativeLayout loginLayout;

  @NonNull
  public final NightlifeEditText password;

  @NonNull
  public final NightlifeButton reset;

  @NonNull
  public final NightlifeImageButton settingsButton;

  @NonNull
  public final NightlifeTextView text1;

  @NonNull
  public final NightlifeTextView text2;

  @NonNull
  public final NightlifeTextView txtMsg1;

  /**
   * The view with this id must be a NightlifeAutoCompleteEditBox, otherwise bind fails with a
   * ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final NightlifeAutoCompleteEditBox uname;

  private ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout accountContent, @NonNull NightlifeButton backButton,
      @NonNull ImageView background, @NonNull NightlifeButton btnDefaultUser,
      @NonNull NightlifeButton btnSignIn, @NonNull NightlifeImageButton diagnosticsButton,
      @NonNull NightlifeImageButton homeButton, @NonNull ImageView imgLogo,
      @NonNull RelativeLayout layoutLogo, @NonNull RelativeLayout loginLayout,
      @NonNull NightlifeEditText password, @NonNull NightlifeButton reset,
      @NonNull NightlifeImageButton settingsButton, @NonNull NightlifeTextView text1,
      @NonNull NightlifeTextView text2, @NonNull NightlifeTextView txtMsg1,
      @NonNull NightlifeAutoCompleteEditBox uname) {
    this.rootView = rootView;
    this.accountContent = accountContent;
    this.backButton = backButton;
    this.background = background;
    this.btnDefaultUser = btnDefaultUser;
    this.btnSignIn = btnSignIn;
    this.diagnosticsButton = diagnosticsButton;
    this.homeButton = homeButton;
    this.imgLogo = imgLogo;
    this.layoutLogo = layoutLogo;
    this.loginLayout = loginLayout;
    this.password = password;
    this.reset = reset;
    this.settingsButton = settingsButton;
    this.text1 = text1;
    this.text2 = text2;
    this.txtMsg1 = txtMsg1;
    this.uname = uname;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attach, so the root gets no layout params from a parent and
   * stays detached until the caller adds it.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent while inflating with attach false lets the inflater build layout params for the
   * root. parent must be non-null when attachToParent is true, because it is then dereferenced.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view throws after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Only reads the given root and does no inflation. The root must be a RelativeLayout with every
   * required id present below it.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup writes id first. A break at the password check, for example, leaves id equal to
    // the password id, which then feeds the message below.
    missingId: {
      id = R.id.accountContent;
      LinearLayout accountContent = ViewBindings.findChildViewById(rootView, id);
      if (accountContent == null) {
        break missingId;
      }

      id = R.id.backButton;
      NightlifeButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.btnDefaultUser;
      NightlifeButton btnDefaultUser = ViewBindings.findChildViewById(rootView, id);
      if (btnDefaultUser == null) {
        break missingId;
      }

      id = R.id.btnSignIn;
      NightlifeButton btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.diagnosticsButton;
      NightlifeImageButton diagnosticsButton = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticsButton == null) {
        break missingId;
      }

      id = R.id.homeButton;
      NightlifeImageButton homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.layoutLogo;
      RelativeLayout layoutLogo = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogo == null) {
        break missingId;
      }

      // The root is reused without a lookup, because findChildViewById does not return rootView
      // itself. If the root is another layout type, the cast throws a ClassCastException, not the
      // missing-view error.
      RelativeLayout loginLayout = (RelativeLayout) rootView;

      id = R.id.password;
      NightlifeEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.reset;
      NightlifeButton reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      NightlifeImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.text1;
      NightlifeTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      NightlifeTextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.txtMsg1;
      NightlifeTextView txtMsg1 = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg1 == null) {
        break missingId;
      }

      id = R.id.uname;
      NightlifeAutoCompleteEditBox uname = ViewBindings.findChildViewById(rootView, id);
      if (uname == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so that field and loginLayout hold the
      // same object.
      return new ActivityLoginBinding((RelativeLayout) rootView, accountContent, backButton,
          background, btnDefaultUser, btnSignIn, diagnosticsButton, homeButton, imgLogo, layoutLogo,
          loginLayout, password, reset, settingsButton, text1, text2, txtMsg1, uname);
    }
    // Converts the failed id into its resource name. getResourceName throws
    // Resources.NotFoundException for an id it cannot name.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the ids after it are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
