// Stand-in for Material's package-private shape defaults that ShapeModel calls: rounded corners
// and plain edges by default; corner family 1 is cut, any other rounded.
package ui.shape;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;

final class ShapeTreatments {

    static final int CORNER_FAMILY_CUT = 1;

    private ShapeTreatments() {
    }

    static CornerTreatment createCornerTreatment() {
        return new RoundedCornerTreatment();
    }

    static EdgeTreatment createEdgeTreatment() {
        return new EdgeTreatment();
    }

    static CornerTreatment cornerTreatmentForType(int cornerFamily) {
        return cornerFamily == CORNER_FAMILY_CUT ? new CutCornerTreatment() : new RoundedCornerTreatment();
    }
}
