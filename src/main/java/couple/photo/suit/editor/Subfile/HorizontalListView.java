package couple.photo.suit.editor.Subfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A row of the adapter's items scrolled sideways; a tap on an item goes to the
 * OnItemClickListener with its position. The platform's Gallery does the work.
 */
public class HorizontalListView extends Gallery {
    /**
     * Layout inflation calls this constructor, so the view can be declared in XML.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
