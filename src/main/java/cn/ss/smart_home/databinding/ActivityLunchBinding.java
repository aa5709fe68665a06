/*
 * View binding for the launch layout, whose root is a ConstraintLayout with no child views held by
 * reference. Both inflate overloads end in bind, which wraps that root.
 */
package cn.ss.smart_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.ss.smart_home.R;

public final class ActivityLunchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityLunchBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent supplies layout params, then added by hand; attachToParent
    // true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_lunch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLunchBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws if the layout root is not a ConstraintLayout.
    return new ActivityLunchBinding((ConstraintLayout) rootView);
  }
}
