// Stand-in over Material's cut corner: ShapeModel reads a size of the treatment's own, which
// Material keeps package-private; -1 means it has none.
package ui.shape;

class CutCornerTreatment extends com.google.android.material.shape.CutCornerTreatment {

    float size = -1;
}
