// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// app's callers: extraTransaction().addSharedElement(view, name) followed by start/startForResult.
package me.yokeyword.fragmentation;

import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ExtraTransaction {

    public abstract ExtraTransaction addSharedElement(View sharedElement, String sharedName);

    public abstract void start(ISupportFragment toFragment);

    public abstract void startForResult(ISupportFragment toFragment, int requestCode);

    /** The transaction of one SupportFragment: collects shared elements, then starts like it. */
    static final class Impl extends ExtraTransaction {
        private final SupportFragment from;
        private final List<Pair<View, String>> sharedElements = new ArrayList<>();

        Impl(SupportFragment from) {
            this.from = from;
        }

        @Override
        public ExtraTransaction addSharedElement(View sharedElement, String sharedName) {
            sharedElements.add(new Pair<>(sharedElement, sharedName));
            return this;
        }

        @Override
        public void start(ISupportFragment toFragment) {
            Transactions.start(from, toFragment, Transactions.NO_REQUEST, sharedElements);
        }

        @Override
        public void startForResult(ISupportFragment toFragment, int requestCode) {
            Transactions.start(from, toFragment, requestCode, sharedElements);
        }
    }
}
