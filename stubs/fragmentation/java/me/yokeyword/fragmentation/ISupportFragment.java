// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// app's callers: the result codes passed to setFragmentResult and read in onFragmentResult.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;
}
