/*
 * Builds a full-screen panel over a parent view. The panel slides in from the left, can collapse
 * to its title bar and expand again, and slides out before its list fragment is removed. The
 * constructor inflates the layout, places it off-screen, adds it to the parent and wires three
 * click handlers that all call transition. transition reads mTransitionState to pick the next
 * state, then starts either a translationX slide through objectAnimate or a height animation
 * through valueAnimate. display must run first, because it loads the fragment that dismiss later
 * saves and removes once the closing slide ends.
 */
package com.dalvoto.crowdDJ.Kiosk.ManagerOptions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.R;

public class ListManagement
{
    /**
     * The view the panel is added to; it is cast to ViewGroup, so it must be one.
     */
    private View             mParentView;
    private View             mView;
    private Fragment         mFragment;
    private Listener         mListener         = null;
    /**
     * Starts as CLOSED, so the first transition, made by display, takes the default branch and
     * slides the panel in.
     */
    private TransitionState  mTransitionState  = TransitionState.CLOSED;
    /**
     * Set by objectAnimate and valueAnimate and cleared by the animation listeners; while it is
     * true, transition returns without doing anything, so clicks during a slide are dropped.
     */
    private boolean          mIsAnimating      = false;
    /**
     * Stays null unless the main activity is a KioskMainActivity, and in that case loadFragment
     * does nothing.
     */
    private FragmentActivity mFragmentActivity = null;
    private SharedPreferences mFragmentPreferences = null;

    private ImageButton mMaximiseButton;
    private ImageButton mCloseButton;

    private enum TransitionState
    {
        CLOSED, MAXIMISED, MINIMISED
    }

    /**
     * Duration in milliseconds shared by the slide and the height animations.
     */
    private static final int gSlideAnimationSpeed = 333;

    private int mDockedVisibleWidth = 50;
    private int mCloseIcon          = R.drawable.cross_icon;
    private int mUndockIcon         = R.drawable.arrow;
    /**
     * Measured once from the activity's content view in the constructor, so later size changes of
     * that view are not picked up.
     */
    private int mViewFullWidth      = 0;
    private int mViewFullHeight     = 0;

    private Animator.AnimatorListener mBaseAnimationListener;
    private Animator.AnimatorListener mOpenAnimationListener;
    private Animator.AnimatorListener mDockAnimationListener;
    private Animator.AnimatorListener mUndockAnimationListener;
    private ValueAnimator.AnimatorUpdateListener mMaximiseListener;

    /**
     * A null parent returns before anything is set, which leaves mView null, so display, minimise
     * and dismiss all return early.
     */
    public ListManagement(View parentView)
    {
        if(parentView == null)
        {
            return;
        }
        mParentView = parentView;

        // Create the pop up indicator view
        LayoutInflater              inflater   = (LayoutInflater)mParentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no root, so its layout params are set explicitly on the next
        // line.
        RelativeLayout viewTemplate = (RelativeLayout) inflater.inflate(R.layout.list_management, null);
        viewTemplate.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The main activity's content view supplies the full width and height used to place and
        // size the panel.
        View contentView = App.getMainActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT);

        mViewFullWidth = contentView.getWidth();
        mViewFullHeight = contentView.getHeight();

        // Lays the panel out from x = -width to 0. For example, a 1280-wide content view gives
        // left -1280 and right 0, which puts the panel fully off-screen to the left before it
        // first slides in.
        viewTemplate.layout(-mViewFullWidth, 0, 0, mViewFullHeight);
        viewTemplate.setClickable(true);
        // A tap on the panel background passes a null button, so it toggles the panel exactly as
        // the maximise button does.
        viewTemplate.setOnClickListener(new NightlifeOnClickListener(){
            public void onClick(View v)
            {
                super.onClick(v);
                transition(null);
            }
        });

        mView = viewTemplate;
        ((ViewGroup) mParentView).addView(mView);

        if (App.getMainActivity() instanceof KioskMainActivity)
        {
            mFragmentActivity = App.getMainActivity();
        }

        mMaximiseButton = mView.findViewById(R.id.maximiseButton);
        mMaximiseButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                transition(null);
            }
        });

        mCloseButton = mView.findViewById(R.id.closeButton);
        mCloseButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                // Passing mCloseButton is what selects the closing branch in transition.
                ListManagement.this.transition(mCloseButton);
            }
        });

        // Used for the translationX slides. mTransitionState is changed before the slide starts,
        // so when a slide ends in CLOSED the panel is closing and dismiss runs; a slide-in ends in
        // MAXIMISED and nothing more happens.
        mBaseAnimationListener = new Animator.AnimatorListener()
        {

            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mView.requestLayout();
                mIsAnimating = false;
                if (ListManagement.this.mTransitionState == TransitionState.CLOSED)
                {
                    ListManagement.this.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        };

        mOpenAnimationListener = new Animator.AnimatorListener()
        {

            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mView.requestLayout();
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        };

        mDockAnimationListener = new Animator.AnimatorListener()
        {

            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mView.requestLayout();
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        };

        mUndockAnimationListener = new Animator.AnimatorListener()
        {

            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mView.requestLayout();
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        };

        // Writes each animated Integer into the panel's layout height, so the panel shrinks or
        // grows vertically. It clears mIsAnimating on every frame, not only at the end.
        mMaximiseListener = new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                int newValue = (Integer) animator.getAnimatedValue();

                ViewGroup.LayoutParams params = mView.getLayoutParams();
                params.height = newValue;
                mView.setLayoutParams(params);

                mView.requestLayout();
                mIsAnimating = false;
            }
        };
    }

    /*==============================================================================================
      Listener Interface
     =============================================================================================*/
    public interface Listener
    {
        /**
         * Receives the panel view, so the owner can remove it from the parent.
         */
        void onDismiss(View view);
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /*==============================================================================================
      Public Methods
     =============================================================================================*/

    /**
     * Load the list fragment and slide the panel in
     */
    public void display()
    {
        // Loads the fragment before the transition, so the list is already in the container as the
        // panel slides in from CLOSED.
        if (mView == null)
            return;

        loadFragment();

        transition(null);
    }

    /**
     * With a null button, transition toggles between MAXIMISED and MINIMISED; if the panel is
     * still CLOSED, it slides in instead.
     */
    public void minimise()
    {
        if (mView == null)
            return;

        this.transition(null);
    }

    /**
     * Runs from the base listener once the closing slide ends. It saves and removes the fragment,
     * then notifies the listener.
     */
    public void dismiss()
    {
        if (mView == null)
            return;

        unloadFragment();

        mListener.onDismiss(mView);
    }

    /**
     * Creates a new ListFragment on each call and gives it the private
     * "ManagerOptionsListFragment" preferences before the transaction is committed. commit only
     * schedules the add into fragmentContainer.
     */
    private void loadFragment()
    {
        if (mFragmentActivity == null)
        {
            return;
        }

        mFragment = new ListFragment();
        mFragmentPreferences = mFragmentActivity.getSharedPreferences("ManagerOptionsListFragment", Context.MODE_PRIVATE);
        ((ListFragment)mFragment).loadPreferences(mFragmentPreferences);

        FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer, mFragment);
        transaction.commit();
    }

    /**
     * Saves to the same preferences object that loadFragment obtained, so it relies on
     * loadFragment having run before it.
     */
    private void unloadFragment()
    {
        ((ListFragment)mFragment).savePreferences(mFragmentPreferences);

        FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
        transaction.remove(mFragment);
        transaction.commit();
    }

    /**
     * A null button means open or toggle, and mCloseButton means close. From CLOSED, any call
     * slides in from -width to 0 and sets MAXIMISED. From MAXIMISED or MINIMISED, a null button
     * animates the height between the full height and the title bar height, while the close button
     * slides from 0 to -width and sets CLOSED.
     */
    private void transition(ImageButton button)
    {
        if (mIsAnimating)
            return;

        // A negative translation equal to the panel width. For example, a width of 1280 gives
        // translationX -1280, which hides the panel entirely to the left.
        int closedSize = -mView.getWidth();

        int maximisedY = 0;

        // The title bar height is used as the collapsed panel height.
        int  minimisedY     = mView.findViewById(R.id.titleBar).getHeight();
        View fragmentSpace  = mView.findViewById(R.id.fragmentContainer);
        int  startY         = (int) mView.getY();
        int  spaceForList   = fragmentSpace.getHeight();

        Animator.AnimatorListener listener = mBaseAnimationListener;

        switch (mTransitionState)
        {
            case MAXIMISED:
                if (button == mCloseButton)
                {
                    mTransitionState = TransitionState.CLOSED;
                    // Slides from 0 to closedSize. Because the state is already CLOSED, the base
                    // listener dismisses the panel when the slide ends.
                    objectAnimate(mView, maximisedY, closedSize, "translationX", listener);
                }
                else if (button == null)
                {
                    mTransitionState = TransitionState.MINIMISED;
                    // Collapses from the full content height down to the title bar, for example
                    // 800 to 64. The maximise button is shown so the user can expand the panel
                    // again.
                    valueAnimate(mView, mViewFullHeight, minimisedY, mMaximiseListener);
                    mMaximiseButton.setVisibility(View.VISIBLE);
                }
                break;

            case MINIMISED:
                if (button == null)
                {
                    mTransitionState = TransitionState.MAXIMISED;
                    // Expands back to the full height and hides the maximise button, since the
                    // panel is already maximised.
                    valueAnimate(mView, minimisedY, mViewFullHeight, mMaximiseListener);
                    mMaximiseButton.setVisibility(View.GONE);
                }
                else if (button == mCloseButton)
                {
                    mTransitionState = TransitionState.CLOSED;
                    objectAnimate(mView, maximisedY, closedSize, "translationX", listener);
                }
                break;

            default:
                // The default branch covers CLOSED, including a press of the close button while
                // the panel is closed, which also slides the panel in.
                mTransitionState = TransitionState.MAXIMISED;
                objectAnimate(mView, closedSize, maximisedY, "translationX", listener);
                break;
        }
    }

    /**
     * Animates a float property from i1 to i2 over gSlideAnimationSpeed with deceleration, and
     * uses translationX when property is null. The flag is set before start, and the listener
     * clears it when the animation ends.
     */
    private void objectAnimate(View view, int i1, int i2, String property, Animator.AnimatorListener listener)
    {
        mIsAnimating = true;
        ObjectAnimator animator;

        if (property != null)
        {
            animator = ObjectAnimator.ofFloat(view, property, i1, i2);
        }
        else
        {
            animator = ObjectAnimator.ofFloat(view, "translationX", i1, i2);
        }

        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(gSlideAnimationSpeed);

        animator.addListener(listener);
        animator.start();
    }

    /**
     * Animates an int from i1 to i2 and feeds each value to the update listener. No end listener
     * is attached, so only the update listener clears mIsAnimating.
     */
    private void valueAnimate(View view, int i1, int i2, ValueAnimator.AnimatorUpdateListener listener)
    {
        mIsAnimating = true;
        ValueAnimator animator = ValueAnimator.ofInt(i1, i2);

        animator.setDuration(gSlideAnimationSpeed);
        animator.addUpdateListener(listener);
        animator.start();
    }


    /*==============================================================================================
      Private Methods
     =============================================================================================*/

    private void setPosition(int x, int y)
    {
        // Initialise final parameter values
        final double kReductionScale = 0.8;

        // Shifts the view left by 80% of its width through its margins. For example, a width of
        // 1000 gives a movement of 800, so the left margin is -800 and the right margin is 800.
        int movement = (int)(((double)mView.getWidth()) * kReductionScale);

        RelativeLayout.LayoutParams positionParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();

        positionParams.setMargins(movement * -1,0,movement, 0);

        mView.setLayoutParams(positionParams);
    }
}
