// Stand-in over Material's rounded corner: ShapeModel reads a size of the treatment's own, which
// Material keeps package-private; -1 means it has none.
package ui.shape;

class RoundedCornerTreatment extends com.google.android.material.shape.RoundedCornerTreatment {

    float size = -1;
}
