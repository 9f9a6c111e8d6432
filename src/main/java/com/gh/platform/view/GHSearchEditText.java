package com.gh.platform.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;

/**
 * Edit控件
 */
public class GHSearchEditText extends EditText implements View.OnTouchListener{

    private Drawable drawableClear;
    private Drawable searchIcon;
    private OnTouchListener mOnTouchListener;
    private SearchListener searchListener;

    public GHSearchEditText(Context context) {
        super(context);
        init(context);
    }


    public GHSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * The left side always shows the search icon; the right side shows the clear icon only while
     * the field holds text.
     */
    private void init(Context context) {
        drawableClear = ResLoader.getDrawable(context, "gh_cs_qa_clear_icon", 60, 60);
        searchIcon = ResLoader.getDrawable(context, "gh_cs_qa_search_icon", 60, 60);
        setDrawableStatus(null);
        // Registered through super because this class's setOnTouchListener only stores the
        // caller's listener, which onTouch forwards to.
        super.setOnTouchListener(this);
    }


    private void setDrawableStatus(Drawable drawableRight) {
        //拿到所有
        Drawable[] drawables = getCompoundDrawables();

        setCompoundDrawables(searchIcon,
                drawables[1], drawableRight, drawables[3]);

    }


    /**
     * Does not replace the view's own listener; the stored one receives only touches that the
     * shown clear icon does not take.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }



    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text.toString().equalsIgnoreCase("")) {
            setDrawableStatus(null);
            if(searchListener !=null){
                searchListener.onSearchClear();
            }
        } else {
            setDrawableStatus(drawableClear);
            if(searchListener != null){
                searchListener.onChangedText(text.toString());
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int touchX = (int) event.getX();
        // The hit area is the strip right of width - paddingRight - getFixWidth(60). For example,
        // if that call returns 60 on a 900-wide view with padding 20, x must exceed 820. While the
        // clear icon shows, every action there is consumed, and clearing happens only on ACTION_UP.
        if (getCompoundDrawables()[2] != null && touchX
                > getWidth() - getPaddingRight() - GHFixHelper.getFixWidth(getContext(),60)){
             if (event.getAction() == MotionEvent.ACTION_UP) {
                setDrawableStatus(null);
                // This triggers onTextChanged with empty text, which calls onSearchClear.
                setText("");
            }
            return true;
        }else if( mOnTouchListener != null && mOnTouchListener.onTouch(v, event)){
            return true;
        }
        return false;
    }

    public void setSearchListener(SearchListener searchListener){
        this.searchListener = searchListener;
    }

    public interface SearchListener {
        void onChangedText(String text);
        void onSearchClear();
    }

}
