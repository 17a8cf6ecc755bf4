package unnamed;

import java.util.List;

public abstract class ParagraphSearch {
    /** Index of the ParagraphInfo holding the given global line, by binary search. */
    public static int findByLineIndex(int line, List infos) {
        int low = 0;
        int high = infos.size() - 1;
        while (low < high) {
            int mid = (low + high + 1) / 2;
            if (((ParagraphInfo) infos.get(mid)).startLineIndex <= line) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }
}
