package app.list;

import com.calvaza.android.entity.Sight;
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.attractions.SightListAdapter;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;

import java.io.IOException;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.ProxyInputStream;
import org.apache.commons.io.output.ProxyOutputStream;
import org.apache.commons.io.output.ProxyWriter;

public final class IoExceptionHandler implements SightListAdapter.OnItemClickListener, IOConsumer {
    public final int kind;
    public final Object target;

    public IoExceptionHandler(final AttractionsActivity target) {
        kind = 0;
        this.target = target;
    }

    public IoExceptionHandler(final WalkInfoViewBaseActivity target) {
        kind = 1;
        this.target = target;
    }

    public IoExceptionHandler(final ProxyInputStream target) {
        kind = 2;
        this.target = target;
    }

    public IoExceptionHandler(final ProxyOutputStream target) {
        kind = 3;
        this.target = target;
    }

    public IoExceptionHandler(final ProxyWriter target) {
        kind = 4;
        this.target = target;
    }

    @Override
    public final void onItemClick(final int position) {
        switch (kind) {
            case 0: {
                AttractionsActivity activity = (AttractionsActivity) target;
                Sight sight = activity.sights.get(position);
                activity.onSightSelected(sight, sight.getSightId());
                activity.setCurrentPosition(position);
                break;
            }
            default: {
                ((WalkInfoViewBaseActivity) target).showSight(position);
            }
        }
    }

    @Override
    public final void accept(final Object ex) throws IOException {
        switch (kind) {
            case 2: {
                ((ProxyInputStream) target).handleIOException((IOException) ex);
                break;
            }
            case 3: {
                ((ProxyOutputStream) target).handleIOException((IOException) ex);
                break;
            }
            default: {
                ((ProxyWriter) target).handleIOException((IOException) ex);
            }
        }
    }
}
