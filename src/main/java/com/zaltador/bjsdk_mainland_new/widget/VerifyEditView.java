/*
 * Collects an 18-character identity number in an EditText that draws its own boxes, text and
 * next-character highlight instead of the default rendering. The watcher behaves according to a
 * mode string from BaseDomainUtility: "0" takes the text unchanged, and "1" lets through one digit
 * at a time, or an 'X' in the last place, and only if the value passes checkIdCardLegal. A long
 * press shows the clipboard text in CheckPastaInfoDialog, and its negative choice writes that text
 * in. In mode "1", accepted values and the long-press result go to checkNumber, which notifies the
 * InputListener, records invalid positions in list for onDraw to paint red, and may report the
 * value through doEventCollection. onDraw lays out 18 boxes in groups of 6, 8 and 4 through
 * getLineX.
 */
package com.zaltador.bjsdk_mainland_new.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.CheckPastaInfoDialog;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.ReflectResourcer;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class VerifyEditView extends EditText {

    private static final String TAG = VerifyEditView.class.getSimpleName();
    /**
     * Last value handed to doEventCollection, so the same value is never reported twice in a row.
     */
    private String lastText = "";
    /**
     * Indices of mTextContent drawn in red; checkNumber rebuilds it from the current length.
     */
    private List<Integer> list = new ArrayList<Integer>();

    private int mBorderWidth;
    /**
     * Gap in pixels between the 6-, 8- and 4-box groups.
     */
    private int mSpaceLength;
    private int mBorderColor;
    private int mCodeSize;
    private int mCodeColor;
    /**
     * Box count used by onDraw, drawPaoMaDeng and getLineX to divide the width less two gaps; the
     * watcher and drawPaoMaDeng compare against the literal 18.
     */
    private int mCodeLength;
    private int mBackColor;
    private Paint mPaint;
    private Paint mCursorPaint;
    private Paint mTextPaint;
    private Paint mBoxPaint;

    private InputListener inputListener;

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {
        void onInput(String inputCode);
    }

    /**
     * Value last accepted by the watcher or the long-press dialog; onDraw, drawPaoMaDeng and
     * getInputText read it instead of the raw editable text.
     */
    private String mTextContent = "";

    public VerifyEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderColor = ContextCompat.getColor(context, ReflectResourcer.getColorId(context,"bjmgf_sdk_auth_line_color"));

        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        mSpaceLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());


        mCodeColor = ContextCompat.getColor(context, ReflectResourcer.getColorId(context,"bjmgf_sdk_verify_code_color"));
        mCodeLength = 18;
        mCodeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        mBackColor = ContextCompat.getColor(context, ReflectResourcer.getColorId(context,"bjmgf_sdk_button_inner_color"));


        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setSelection(mTextContent.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪贴板管理器：
                manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // If the clipboard has no clip, mCopyInfo keeps the text from an earlier long
                // press, and that text is what the dialog shows.
                if (manager.hasPrimaryClip()) {
                    ClipData clipData = manager.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        CharSequence text = item.coerceToText(context);
                        mCopyInfo = String.valueOf(text);
                    }
                }

                // The dialog shows mCopyInfo; the positive choice does nothing here.
                CheckPastaInfoDialog idCheckDialog = new CheckPastaInfoDialog(
                        context,
                        mCopyInfo,
                        new TipsDialogUtil.ChoiceButton() {
                            @Override
                            public void postiveChoice() {
                            }

                            @Override
                            public void negativeChoice() {
                                // mTextContent is set first, so in mode "1" the watcher sees no
                                // change and skips per-character filtering: the dialog offers this
                                // choice only for a legal ID once trimmed. checkNumber then reports it.
                                mTextContent = mCopyInfo.trim().toUpperCase();
                                setText(mTextContent);
                                checkNumber(mTextContent);
                            }
                        }
                );
                idCheckDialog.show();

                return true;
            }
        });

        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG, String.valueOf(getText().length()));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, String.valueOf(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentInputStr = s.toString();
                Log.i(TAG, String.valueOf(currentInputStr.length()));
                try {
                    // The mode is read again on every edit, and any value other than "0" or "1"
                    // leaves mTextContent untouched.
                    if (BaseDomainUtility.getInstance().getRealLocalCheck(BJMGFSdk.getDefault().activity).equals("0")) {
                        // Mode "0" takes the text as it is, with no filtering, no red marks and no
                        // InputListener call.
                        mTextContent = currentInputStr;
                    } else if (BaseDomainUtility.getInstance().getRealLocalCheck(BJMGFSdk.getDefault().activity).equals("1")) {
                        // Text equal to mTextContent is the echo of a setText or edit made by this
                        // watcher and is skipped, which ends each re-entry.
                        if (!currentInputStr.equals(mTextContent)) {//不重复执行
                            if (currentInputStr.length() != 0) {
                                // Only the last character is checked, because clicks keep the
                                // caret at the end so edits arrive there.
                                String substring = currentInputStr.substring(currentInputStr.length() - 1);
                                char[] lastChar = substring.toCharArray();
                                if(currentInputStr.length() == 18 && lastChar[0] == 'x'){
                                    // Changing s re-enters this watcher. lastChar still holds the old
                                    // character, which is why the test below accepts 'x' as well
                                    // as 'X'.
                                    s.replace(currentInputStr.length() - 1, currentInputStr.length(),"X");
                                    currentInputStr = s.toString();
                                    Log.i(TAG, String.valueOf(currentInputStr.length()));
                                }
                                // 48 to 57 are the codes of '0' to '9': below length 18 a
                                // non-digit last character is removed, so "11010A" becomes
                                // "11010". The delete re-enters the watcher, which ignores the
                                // result when it equals the previous mTextContent.
                                if (currentInputStr.length() < 18 && (lastChar[0] < 48 || lastChar[0] > 57)) {
                                    s.delete(currentInputStr.length() - 1, currentInputStr.length());
                                    mTextContent = s.toString();
                                    checkNumber(mTextContent);
                                    return;
                                } else if (currentInputStr.length() == 18 && lastChar[0] != 'X' && lastChar[0] != 'x' && ( lastChar[0] < 48 || lastChar[0] > 57)) {
                                    s.delete(currentInputStr.length() - 1, currentInputStr.length());
                                    mTextContent = s.toString();
                                    checkNumber(mTextContent);
                                    return;
                                } else {
                                    // Digits, an 'X' in the 18th place, and text longer than 18
                                    // reach this check; a failing value is replaced by the
                                    // previous mTextContent, whose echo the watcher skips, and
                                    // checkNumber reports the previous value again.
                                    if (BJMGFSDKTools.getInstance().checkIdCardLegal(currentInputStr, 0)){
                                        int absSize = Math.abs(s.length() - mTextContent.length());
                                        // Only one-character steps are kept: with mTextContent
                                        // "11010", typing "5" gives "110105" (difference 1) and it
                                        // is accepted, while pasting or replacing several
                                        // characters at once is undone by restoring mTextContent.
                                        if (absSize == 1) {
                                            mTextContent = s.toString();
                                            checkNumber(mTextContent);
                                        } else {
                                            LogProxy.i(TAG, String.valueOf(currentInputStr.length()));
                                            setText(mTextContent);
                                        }
                                    }else {
                                        setText(mTextContent);
                                        checkNumber(mTextContent);
                                    }

                                }
                            } else {
                                mTextContent = "";
                            }
                            // Keeps the caret at the end of the accepted text for the next
                            // keystroke.
                            setSelection(mTextContent.length());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setCursorVisible(false);
    }

    private String mCopyInfo = "";
    public ClipboardManager manager;


    public VerifyEditView(Context context) {
        this(context, null);

    }

    public VerifyEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);

    }

    private RectF mRectF;

    private int mWidth;
    private int mHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        // mRectF, mWidth and mHeight are refreshed on each draw; getLineX and drawPaoMaDeng read
        // them, so they can only run from here.
        mWidth = getWidth();
        mHeight = getHeight();
        mRectF = new RectF(0f, 0f, mWidth, mHeight);


        // With w as this box width and s as mSpaceLength, the view width equals 18w + 2s.
        float width = (mRectF.width() - mSpaceLength * 2) / mCodeLength;

        mBoxPaint.setStrokeWidth(mBorderWidth);
        mBoxPaint.setStyle(Paint.Style.FILL);
        mBoxPaint.setColor(mBackColor);


        // Positions 0–19 go through getLineX, and 6 and 15 are the gaps, so 6 + 8 + 4 = 18 boxes
        // are filled; box 7 starts at 6w+s and box 16 at 14w+2s.
        for (int i = 0; i < 20; i++) {

            if (i != 6 && i != 15) {

                float rectLeft = getLineX(i) + mBorderWidth;
                float rectTop = mBorderWidth;
                float rectBottom = mHeight;
                float rectRight = getLineX(i) + width;

                canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, mBoxPaint);
            }


        }

        mPaint.setStrokeWidth(mBorderWidth);
        // Vertical lines at positions 0–20 give every group both side edges: 0 to 6w, 6w+s to
        // 14w+s and 14w+2s to 18w+2s. Top and bottom edges are skipped at 6 and 15 so the gaps
        // stay open.
        for (int i = 0; i < 21; i++) {
            float x = getLineX(i);

            mPaint.setColor(mBorderColor);
            canvas.drawLine(x, 0f, x, mRectF.height(), mPaint);//绘制竖线

            if (i != 6 && i != 15) {
                canvas.drawLine(x, 0f, x + width, 0f, mPaint);//绘制上边线
                canvas.drawLine(x, mRectF.height(), x + width, mRectF.height(), mPaint);//绘制下边线
            }
        }

        // The next-character highlight appears only while the field has focus.
        if (hasFocus()) {
            drawPaoMaDeng(mTextContent.length(), canvas);
        }

        mTextPaint.setColor(mCodeColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(mCodeSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();

        //文字垂直居中的基准线 y 坐标
        float baseLine = (mRectF.bottom + mRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
        float gapOffset = 0;
        for (int i = 0; i < mTextContent.length(); i++) {
            // Characters whose index checkNumber put in list are drawn red, and all others in
            // mCodeColor.
            if (list.size() != 0) {
                if (list.contains(i)) {
                    mTextPaint.setColor(Color.RED);
                } else {
                    mTextPaint.setColor(mCodeColor);
                }
            } else {
                mTextPaint.setColor(mCodeColor);
            }
            // gapOffset is raised after left is computed, so the first gap applies from index 6 and the
            // second from index 14, matching the 6/8/4 groups.
            float left = mRectF.left + width * i + width / 2 + gapOffset;
            if (i == 5) {
                gapOffset = mSpaceLength;
            }

            if (i == 13) {
                gapOffset = mSpaceLength * 2;
            }

            canvas.drawText(mTextContent.substring(i, i + 1), left, baseLine, mTextPaint);//绘制文字
        }

        // drawPaoMaDeng has already run in this pass, so these cursor settings take effect from
        // the next onDraw.
        mCursorPaint.setStrokeWidth(mBorderWidth);
        mCursorPaint.setStyle(Paint.Style.FILL);
        mCursorPaint.setColor(Color.rgb(205, 255, 204));


    }

    /**
     * Maps the text length, i.e. the next box to fill, to a getLineX position past the gaps:
     * lengths 0–5 stay, 6–13 add one (6 → 7), 14–17 add two (14 → 16). Length 18 becomes 19, the
     * last box, so a full entry keeps that box highlighted, as length 17 does. Longer text draws
     * nothing. The rectangle is inset by the border width on all four sides.
     */
    private void drawPaoMaDeng(int currentPost, Canvas canvas) {
        float width = (mRectF.width() - mSpaceLength * 2) / mCodeLength;

        //绘制当前跑马灯
        if (currentPost < 18) {

            if (currentPost == 0 || currentPost < 6) {

            } else {
                currentPost = currentPost + 1;
            }
            if (currentPost < 15) {

            } else {
                currentPost = currentPost + 1;
            }

            if (currentPost == 6 || currentPost == 15) {

            } else {
                float rectLeft = getLineX(currentPost) + mBorderWidth;
                float rectTop = mBorderWidth;
                float rectBottom = mHeight - mBorderWidth;
                float rectRight = getLineX(currentPost) + width - mBorderWidth;
                canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, mCursorPaint);
            }

        } else if (currentPost == 18) {
            currentPost = currentPost + 1;
            float rectLeft = getLineX(currentPost) + mBorderWidth;
            float rectTop = mBorderWidth;
            float rectBottom = mHeight - mBorderWidth;
            float rectRight = getLineX(currentPost) + width - mBorderWidth;

            canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, mCursorPaint);
        }

    }

    /**
     * Returns the accepted value, so rejected or filtered keystrokes never show up here.
     */
    public String getInputText() {
        return mTextContent;
    }

    /**
     * Positions count box edges with each gap as an extra position: up to 6 lie in the first group
     * at p·w, 7–15 move one box back and one gap right, and 16 and above move two boxes back and
     * two gaps right, e.g. p = 16 gives 14w + 2s.
     */
    private float getLineX(int position) {
        float width = (mRectF.width() - mSpaceLength * 2) / mCodeLength;
        float x = 0f;
        if (position < 7) {
            x = mRectF.left + width * position;
        } else if (position >= 7 && position <= 15) {
            x = mRectF.left + width * (position - 1) + mSpaceLength;
        } else {
            x = mRectF.left + width * (position - 2) + mSpaceLength * 2;
        }
        return x;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * Sends every value it gets, empty included, to the InputListener, so setInputListener must be
     * called first. For the lengths listed below it clears list and, if checkIdCardLegal(id, 1)
     * fails, marks the characters just completed and reports the value. Any other non-empty length
     * only clears list, so red marks last until the length changes. An empty id leaves list as it
     * is.
     */
    private void checkNumber(String id) {
        inputListener.onInput(id);
        if (!TextUtils.isEmpty(id)) {
            // E.g. a two-character value that fails the check marks indices 0 and 1.
            if (id.length() == 2) {
                clearList();
                boolean legal = BJMGFSDKTools.getInstance().checkIdCardLegal(id, 1);
                if (!legal) {
                    list.add(0);
                    list.add(1);
                    doEventCollection(id);
                }
            } else if (id.length() == 7) {
                clearList();
                boolean legal = BJMGFSDKTools.getInstance().checkIdCardLegal(id, 1);
                if (!legal) {
                    list.add(6);
                    doEventCollection(id);
                }
            } else if (id.length() == 8) {
                clearList();
                boolean legal = BJMGFSDKTools.getInstance().checkIdCardLegal(id, 1);
                if (!legal) {
                    list.add(6);
                    list.add(7);
                    doEventCollection(id);
                }
            } else if (id.length() == 10) {
                clearList();
                boolean legal = BJMGFSDKTools.getInstance().checkIdCardLegal(id, 1);
                if (!legal) {
                    list.add(6);
                    list.add(7);
                    list.add(8);
                    list.add(9);
                    doEventCollection(id);
                }
            } else if (id.length() == 11) {
                clearList();
                boolean legal = BJMGFSDKTools.getInstance().checkIdCardLegal(id, 1);
                if (!legal) {
                    list.add(10);
                    doEventCollection(id);
                }
            } else if (id.length() == 12) {
                clearList();
                boolean legal = BJMGFSDKTools.getInstance().checkIdCardLegal(id, 1);
                if (!legal) {
                    list.add(10);
                    list.add(11);
                    doEventCollection(id);
                }
            } else if (id.length() == 13) {
                clearList();
                boolean legal = BJMGFSDKTools.getInstance().checkIdCardLegal(id, 1);
                if (!legal) {
                    list.add(12);
                    doEventCollection(id);
                }
            } else if (id.length() == 14) {
                clearList();
                boolean legal = BJMGFSDKTools.getInstance().checkIdCardLegal(id, 1);
                if (!legal) {
                    int yearOfBirth = Integer.valueOf(id.substring(6, 10)).intValue();
                    int monthOfBirth = Integer.valueOf(id.substring(10, 12)).intValue();
                    int dayOfBirth = Integer.valueOf(id.substring(12, 14)).intValue();
                    int year = Utility.getYearFromTime(BaseSdkTools.getInstance().getCurrentPassPort().getTime());
                    int[] values = Utility.validateDate(yearOfBirth, monthOfBirth, dayOfBirth, year);
                    if (values[2] == 0) {
                        list.add(12);
                        list.add(13);
                        doEventCollection(id);
                    }
                }
            } else if (id.length() == 18) {
                clearList();
                boolean legal = BJMGFSDKTools.getInstance().checkIdCardLegal(id, 1);
                if (!legal) {
                    doEventCollection(id);
                }
            } else {
                clearList();
            }
        }
    }

    /**
     * Reports id as an "abnormal" event only when the report flag from BaseDomainUtility is "1".
     * lastText is updated before the flag is read, so a value seen while the flag is off is not
     * sent later either. Exceptions are printed and swallowed, so input handling continues.
     */
    private void doEventCollection(String id) {
        try {
            if (!lastText.equals(id)) {
                lastText = id;
                if (BaseDomainUtility.getInstance().getReportErrorIdentity(BJMGFSdk.getDefault().activity).equals("1")) {
                    AcquisitionTools.getInstance().collectEvent(
                            BJMGFSdk.getDefault().activity, // 上下文
                            "sdk", // 事件所在活动
                            "bjmgf_sdk_bindidcard_page", // 事件所在页面
                            "abnormal", // 事件显示的控件id
                            id // 事件携带的参数
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void clearList() {
        if (list.size() != 0) {
            list.clear();
        }
    }

}
