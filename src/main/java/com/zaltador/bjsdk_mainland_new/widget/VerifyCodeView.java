/*
 * Captures a fixed-length code, six characters unless setCodeLength changes it, in an EditText
 * that hides its cursor and paints the text itself instead of using the default rendering. Input
 * arrives by typing or by a long press that pastes from the clipboard. Both paths run through the
 * text watcher, which rejects text longer than the code length, keeps the accepted text in
 * mTextContent and calls the OnCompleteListener once the text reaches full length. onDraw reads
 * mTextContent to draw one line slot per character and the characters entered so far.
 */
package com.zaltador.bjsdk_mainland_new.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.jalvivel.foundation.utils.ReflectResourcer;

public class VerifyCodeView extends EditText {

    private static final String TAG=VerifyCodeView.class.getSimpleName();
    private final Paint mPaint;
    private final Paint mCoverPaint;
    private final Paint mTextPaint;
    private final int mBorderWidth;

    private final int mCoverBorderWidth;
    private final int mCodeSize;
    private final int mCodeColor;
    private int mCodeLength;
    private Context mContext;

    private OnCompleteListener mOnCompleteListener;

    /**
     * Text last accepted by the watcher; onDraw, getCode and the watcher's rejection path all read
     * it, and it starts empty so only the bare lines are drawn at first.
     */
    private String mTextContent="";

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        // The software layer lets the DST_IN cover paint erase pixels that onDraw has already
        // drawn into this view.
        setLayerType(LAYER_TYPE_SOFTWARE,null);

        mBorderWidth= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3, getResources().getDisplayMetrics());

        mCoverBorderWidth= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5, getResources().getDisplayMetrics());

        mCodeColor= ContextCompat.getColor(mContext, ReflectResourcer.getColorId(mContext,"bjmgf_sdk_verify_code_color"));
        mCodeLength=6;
        mCodeSize= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,40, getResources().getDisplayMetrics());

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(ContextCompat.getColor(mContext, ReflectResourcer.getColorId(mContext,"bjmgf_sdk_small_button_color")));

        mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCoverPaint.setStrokeWidth(mCoverBorderWidth);
        // With alpha 0 and DST_IN, every stroke of this paint makes the pixels under it
        // transparent, which is how a filled slot loses its line.
        mCoverPaint.setAlpha(0);
        mCoverPaint.setStrokeCap(Paint.Cap.ROUND);
        // Its 5dp width and round caps reach past the 3dp line on every side, so no edge of the
        // erased line stays visible.
        mCoverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mTextPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mCodeColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(mCodeSize);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each click puts the caret after the last accepted character, so typing
                    // continues at the end of the code and not in the middle.
                    setSelection(mTextContent.length());
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪贴板管理器：
                manager= (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // When the clipboard has no clip, mCopyInfo keeps the value read on an earlier
                // long press, and that value is checked again below.
                if (manager.hasPrimaryClip()){
                    ClipData clipData = manager.getPrimaryClip();
                    if (clipData!=null && clipData.getItemCount()>0){
                        ClipData.Item item = clipData.getItemAt(0);
                        CharSequence text = item.coerceToText(context);
                        mCopyInfo=String.valueOf(text);
                    }
                }
                // Only an all-digit value of exactly mCodeLength characters is pasted, e.g.
                // "123456" at the default length, while "12345" or "12a456" are ignored; setText
                // then runs the watcher, which reports completion unless the same code is already
                // in the field.
                if (mCopyInfo.matches("^[0-9]*$") && mCopyInfo.length()==mCodeLength){
                    setText(mCopyInfo);
                }

                // Returning true consumes the long press.
                return true;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG,String.valueOf(s.length()));
                // setText re-enters this watcher with the previous, shorter text. The return keeps
                // the rejected text out of mTextContent, and the unchanged text that comes back
                // does not complete again.
                if (s.toString().length()>mCodeLength){
                    setText(mTextContent);
                    return;
                }

                // changed stops the setText above and clearCode from firing completion again,
                // because both hand back text equal to mTextContent.
                boolean changed = !s.toString().equals(mTextContent);
                mTextContent = s.toString();
                setSelection(mTextContent.length());
                if(changed && s.toString().length()==mCodeLength){
                    // The listener is called without a null check, so setOnCompleteListener has to
                    // be called before the text can reach full length.
                    mOnCompleteListener.onComplete(mTextContent);
                }
            }
        });
        setCursorVisible(false);
    }

    private String mCopyInfo="";
    public ClipboardManager manager;

    public interface OnCompleteListener {
        void onComplete(String content);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.mOnCompleteListener = listener;
    }

    public VerifyCodeView(Context context) {
        this(context, null);
        mContext=context;
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        mContext=context;
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into 2*len+1 equal slots, with lines on the odd slots: for the
        // default 6 and a 390px view each slot is 30px, so lines run 30–60, 90–120, up to 330–360.
        float width = getWidth() / (mCodeLength * 2 + 1f);

        for (int i = 0; i < mCodeLength * 2; i = i + 2) {//绘制底部线条

            float left = 0f + width * (i + 1);
            float right = left + width;

            canvas.drawLine(left, getHeight() / 2f, right, getHeight() / 2f, mPaint);
        }

        // For each accepted character the cover paint erases that slot's line, and the character
        // is drawn from the slot's left edge, with its baseline a third of the text size below the
        // middle.
        for (int i = 0; i < mTextContent.length(); i++) {
            float left = 0f + width * (i * 2 + 1);
            float right = left + width;

            canvas.drawLine(left, getHeight() / 2f, right, getHeight() / 2f, mCoverPaint);//遮盖线条

            canvas.drawText(mTextContent.substring(i, i + 1), left, getHeight() / 2f + mCodeSize / 3f, mTextPaint);//绘制文字
        }
    }

    /**
     * Clearing mTextContent first means the watcher finds no change; onDraw then shows only the
     * lines and getCode returns an empty string.
     */
    public void clearCode(){
        mTextContent="";
        setText("");
    }

    public String getCode(){
        return mTextContent;
    }

    /**
     * The new length applies to the watcher's limit and completion test from the next edit; text
     * that is already longer is not trimmed here.
     */
    public void setCodeLength(int codeLength){
        this.mCodeLength=codeLength;
        postInvalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
