package com.jalvivel.foundation.ui.page;

import android.view.ViewGroup;

import java.util.Stack;

/**
 * The page stack of one SDK dialog or activity: the top page's view fills the container. A page
 * gets onCreateView then onResume the first time it is shown, onPause when covered, onResume when shown again
 * and onDetach when it leaves the stack.
 */
public class PageManager {

    private final ViewGroup container;
    private final Stack<BaseDialogPage> stack = new Stack<>();

    public PageManager(ViewGroup container) {
        this.container = container;
    }

    public Stack<BaseDialogPage> getStack() {
        return stack;
    }

    public BaseDialogPage getCurrentPage() {
        return stack.isEmpty() ? null : stack.peek();
    }

    /** The page under the top one, or null. */
    public BaseDialogPage getPreviousPage() {
        return stack.size() < 2 ? null : stack.get(stack.size() - 2);
    }

    public void addPage(BaseDialogPage page) {
        if (!stack.isEmpty()) {
            stack.peek().onPause();
        }
        stack.push(page);
        show(page);
    }

    /** Replaces the top page. */
    public void replacePage(BaseDialogPage page) {
        if (!stack.isEmpty()) {
            stack.pop().onDetach();
        }
        stack.push(page);
        show(page);
    }

    /** Empties the stack and shows the page alone. */
    public void clearTopPage(BaseDialogPage page) {
        clear();
        stack.push(page);
        show(page);
    }

    /** Goes back to the page below the top one; the last page stays. */
    public void previousPage() {
        if (stack.size() < 2) {
            return;
        }
        stack.pop().onDetach();
        BaseDialogPage page = stack.peek();
        container.removeAllViews();
        container.addView(page.getPageView());
        page.onResume();
    }

    /** Detaches every page, e.g. when the dialog closes. */
    public void clear() {
        while (!stack.isEmpty()) {
            stack.pop().onDetach();
        }
        container.removeAllViews();
    }

    private void show(BaseDialogPage page) {
        container.removeAllViews();
        container.addView(page.getPageView());
        page.onCreateView(page.getPageView());
        page.onResume();
    }
}
