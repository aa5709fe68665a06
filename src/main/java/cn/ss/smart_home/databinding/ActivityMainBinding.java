/*
 * View binding for the main layout, exposing its LinearLayout root and the BrowserView with id
 * wv_home. Both inflate overloads inflate without attaching, optionally add the root to the
 * parent, and pass it to bind. bind resolves the browser view or fails with its resource name.
 */
package cn.ss.smart_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.ss.smart_home.R;
import cn.ss.smart_home.view.custom.BrowserView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BrowserView wvHome;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull BrowserView wvHome) {
    this.rootView = rootView;
    this.wvHome = wvHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached root that the caller must place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labeled block with break skips the return, so control only reaches the throw
    // below when the lookup came back null.
    missingId: {
      id = R.id.wv_home;
      BrowserView wvHome = rootView.findViewById(id);
      if (wvHome == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, wvHome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
