/*
 * Describes a rectangle's outline as four corner treatments, four corner sizes and four edge
 * treatments, assembled through the nested ShapeBuilder. A builder starts from defaults, from an
 * existing model via toBuilder, or from Android resources: builderFromAttributeSet pulls the shape
 * appearance and overlay style IDs from view attributes, and builderFromStyleResource turns them
 * into per-corner families and sizes. Each corner falls back to a shared value and then to a
 * caller default. The with and transform methods return a new model and leave the current one
 * untouched, and isRoundRect tells whether the shape is a plain rounded rectangle for given
 * bounds.
 */
package ui.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RelativeCornerSize;

import d3.ShapeStyleable;

public class ShapeModel {
	private static final RelativeCornerSize PILL_CORNER_SIZE = new RelativeCornerSize(0.5f);

	/** set CornerTreatments **/
	CornerTreatment topLeftCorner;
	CornerTreatment topRightCorner;
	CornerTreatment bottomRightCorner;
	CornerTreatment bottomLeftCorner;

	/** set CornerSize **/
	CornerSize topLeftCornerSize;
	CornerSize topRightCornerSize;
	CornerSize bottomRightCornerSize;
	CornerSize bottomLeftCornerSize;

	/** set EdgeTreatments **/
	EdgeTreatment topEdge;
	/**
	 * isRoundRect accepts an edge only when its runtime class is exactly EdgeTreatment, so any
	 * subclass placed here makes that check false.
	 */
	EdgeTreatment rightEdge;
	EdgeTreatment bottomEdge;
	EdgeTreatment leftEdge;

	/**
	 * Fills every slot with the same kind of defaults a new ShapeBuilder holds: factory-made
	 * treatments and zero absolute sizes.
	 */
	public ShapeModel() {
		topLeftCorner = ShapeTreatments.createCornerTreatment();
		topRightCorner = ShapeTreatments.createCornerTreatment();
		bottomRightCorner = ShapeTreatments.createCornerTreatment();
		bottomLeftCorner = ShapeTreatments.createCornerTreatment();
		topLeftCornerSize = new AbsoluteCornerSize(0);
		topRightCornerSize = new AbsoluteCornerSize(0);
		bottomRightCornerSize = new AbsoluteCornerSize(0);
		bottomLeftCornerSize = new AbsoluteCornerSize(0);
		topEdge = ShapeTreatments.createEdgeTreatment();
		rightEdge = ShapeTreatments.createEdgeTreatment();
		bottomEdge = ShapeTreatments.createEdgeTreatment();
		leftEdge = ShapeTreatments.createEdgeTreatment();
	}

	/**
	 * Copies references, not objects, so treatments and sizes are shared with the builder; later
	 * builder setters reassign builder fields and do not reach this model.
	 */
	private ShapeModel(ShapeBuilder builder) {
		topLeftCorner = builder.topLeftCorner;
		topRightCorner = builder.topRightCorner;
		bottomRightCorner = builder.bottomRightCorner;
		bottomLeftCorner = builder.bottomLeftCorner;
		topLeftCornerSize = builder.topLeftCornerSize;
		topRightCornerSize = builder.topRightCornerSize;
		bottomRightCornerSize = builder.bottomRightCornerSize;
		bottomLeftCornerSize = builder.bottomLeftCornerSize;
		topEdge = builder.topEdge;
		rightEdge = builder.rightEdge;
		bottomEdge = builder.bottomEdge;
		leftEdge = builder.leftEdge;
	}

	public static ShapeBuilder builder() {
		return new ShapeBuilder();
	}

	/**
	 * The first resource is the base style and the second, when nonzero, is read on top of it;
	 * sizes the styles leave unset fall back to an absolute 0.
	 */
	public static ShapeBuilder builderFromStyle(
			Context context,
			int defStyleRes,
			int styleRes
	) {
		return builderFromStyleWithSize(context, defStyleRes, styleRes, 0);
	}

	private static ShapeBuilder builderFromStyleWithSize(
			Context context,
			int defStyleRes,
			int styleRes,
			int cornerSize
	) {
		return builderFromStyleResource(
				context, defStyleRes, styleRes, new AbsoluteCornerSize(cornerSize));
	}

	private static ShapeBuilder builderFromStyleResource(
			Context context,
			int defStyleResOverlay,
			int defStyleRes,
			CornerSize defaultCornerSize
	) {
		// With a nonzero second style, the first becomes a theme layer through ContextThemeWrapper
		// and the second is the one read, so attributes missing from it resolve through that
		// theme; with zero, the first style is read alone.
		if (defStyleRes != 0) {
			context = new ContextThemeWrapper(context, defStyleResOverlay);
			defStyleResOverlay = defStyleRes;
		}
		TypedArray a = context.obtainStyledAttributes(
				defStyleResOverlay, ShapeStyleable.SHAPE_APPEARANCE);
		try {
			// Family falls back in two steps: per-corner value, then the shared cornerFamily, then
			// 0. If a style sets cornerFamily to 1 and only the top-left family to 0, top-left
			// gets 0 and the other three get 1.
			int cornerFamily = a.getInt(ShapeStyleable.CORNER_FAMILY, 0);
			int cornerFamilyTopLeft = a.getInt(ShapeStyleable.CORNER_FAMILY_TOP_LEFT, cornerFamily);
			int cornerFamilyTopRight = a.getInt(ShapeStyleable.CORNER_FAMILY_TOP_RIGHT, cornerFamily);
			int cornerFamilyBottomRight =
					a.getInt(ShapeStyleable.CORNER_FAMILY_BOTTOM_RIGHT, cornerFamily);
			int cornerFamilyBottomLeft =
					a.getInt(ShapeStyleable.CORNER_FAMILY_BOTTOM_LEFT, cornerFamily);
			// Sizes cascade the same way and end at defaultCornerSize: a shared 8dp with a
			// bottom-left 50% gives three absolute corners of 8dp in pixels and a relative 0.5
			// bottom-left.
			CornerSize cornerSize = readCornerSize(a, ShapeStyleable.CORNER_SIZE, defaultCornerSize);
			CornerSize cornerSizeTopLeft =
					readCornerSize(a, ShapeStyleable.CORNER_SIZE_TOP_LEFT, cornerSize);
			CornerSize cornerSizeTopRight =
					readCornerSize(a, ShapeStyleable.CORNER_SIZE_TOP_RIGHT, cornerSize);
			CornerSize cornerSizeBottomRight =
					readCornerSize(a, ShapeStyleable.CORNER_SIZE_BOTTOM_RIGHT, cornerSize);
			CornerSize cornerSizeBottomLeft =
					readCornerSize(a, ShapeStyleable.CORNER_SIZE_BOTTOM_LEFT, cornerSize);

			// Each family-and-size setter applies the size after the treatment, so the resolved
			// size wins over any size the treatment carries.
			return new ShapeBuilder()
					.setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
					.setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
					.setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
					.setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
		} finally {
			// Recycling in finally returns the TypedArray to the system even when a read throws.
			a.recycle();
		}
	}

	public static ShapeBuilder builderFromAttributes(
			Context context,
			AttributeSet attrs,
			int defStyleAttr,
			int defStyleRes
	) {
		// The default corner size is an absolute 0 when the styles set none.
		return builderFromAttributesWithSize(context, attrs, defStyleAttr, defStyleRes, 0);
	}

	public static ShapeBuilder builderFromAttributesWithSize(
			Context context,
			AttributeSet attrs,
			int defStyleAttr,
			int defStyleRes,
			int cornerSize
	) {
		return builderFromAttributeSet(
				context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(cornerSize));
	}

	public static ShapeBuilder builderFromAttributeSet(
			Context context,
			AttributeSet attrs,
			int defStyleAttr,
			int defStyleRes,
			CornerSize defaultCornerSize
	) {
		// Only the two style resource IDs are taken here; the array is recycled before the second
		// lookup because nothing else is read from it.
		TypedArray a =
				context.obtainStyledAttributes(
						attrs, ShapeStyleable.SHAPE_APPEARANCE_ATTRS, defStyleAttr, defStyleRes);
		int shapeAppearanceResourceId =
				a.getResourceId(ShapeStyleable.SHAPE_APPEARANCE_ATTR, 0);
		int shapeAppearanceOverlayResourceId =
				a.getResourceId(ShapeStyleable.SHAPE_APPEARANCE_OVERLAY_ATTR, 0);
		a.recycle();
		// Argument order matters: the appearance goes first as the base, and the overlay goes
		// second as the style read on top.
		return builderFromStyleResource(
				context, shapeAppearanceResourceId, shapeAppearanceOverlayResourceId, defaultCornerSize);
	}

	private static CornerSize readCornerSize(
			TypedArray typedArray,
			int index,
			CornerSize defaultValue
	) {
		// peekValue returns null when the attribute is absent, which falls through to the caller's
		// default.
		TypedValue value = typedArray.peekValue(index);
		if (value == null) {
			return defaultValue;
		}
		if (value.type == TypedValue.TYPE_DIMENSION) {
			// Dimensions become whole pixels: complexToDimensionPixelSize rounds to nearest, so
			// 8dp at density 2.0 gives 16, and a nonzero value that rounds to 0 becomes 1 or -1
			// instead.
			return new AbsoluteCornerSize(
					TypedValue.complexToDimensionPixelSize(
							value.data, typedArray.getResources().getDisplayMetrics()));
		} else if (value.type == TypedValue.TYPE_FRACTION) {
			// Fractions use base 1, so 50% and 50%p both yield 0.5 for a relative size.
			return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
		} else {
			// Any other type, such as a plain integer or a string, is ignored in favour of the
			// default.
			return defaultValue;
		}
	}

	public EdgeTreatment getBottomEdge() {
		return bottomEdge;
	}

	public CornerTreatment getBottomLeftCorner() {
		return bottomLeftCorner;
	}

	public CornerSize getBottomLeftCornerSize() {
		return bottomLeftCornerSize;
	}

	public CornerTreatment getBottomRightCorner() {
		return bottomRightCorner;
	}

	public CornerSize getBottomRightCornerSize() {
		return bottomRightCornerSize;
	}

	public EdgeTreatment getLeftEdge() {
		return leftEdge;
	}

	public EdgeTreatment getRightEdge() {
		return rightEdge;
	}

	public EdgeTreatment getTopEdge() {
		return topEdge;
	}

	public CornerTreatment getTopLeftCorner() {
		return topLeftCorner;
	}

	public CornerSize getTopLeftCornerSize() {
		return topLeftCornerSize;
	}

	public CornerTreatment getTopRightCorner() {
		return topRightCorner;
	}

	public CornerSize getTopRightCornerSize() {
		return topRightCornerSize;
	}

	/**
	 * Needs the bounds because sizes are resolved against them; all four must equal top-left
	 * exactly under float ==, so 16.0 and 16.0001 fail. Edges must be exactly EdgeTreatment, while
	 * corners pass as RoundedCornerTreatment or any subclass of it.
	 */
	public boolean isRoundRect(RectF bounds) {
		boolean hasDefaultEdges = leftEdge.getClass().equals(EdgeTreatment.class)
				&& rightEdge.getClass().equals(EdgeTreatment.class)
				&& topEdge.getClass().equals(EdgeTreatment.class)
				&& bottomEdge.getClass().equals(EdgeTreatment.class);
		float cornerSize = topLeftCornerSize.getCornerSize(bounds);
		boolean cornerSizeSameAsTopLeft = topRightCornerSize.getCornerSize(bounds) == cornerSize
				&& bottomLeftCornerSize.getCornerSize(bounds) == cornerSize
				&& bottomRightCornerSize.getCornerSize(bounds) == cornerSize;

		boolean hasRoundedCorners = topRightCorner instanceof RoundedCornerTreatment
				&& topLeftCorner instanceof RoundedCornerTreatment
				&& bottomRightCorner instanceof RoundedCornerTreatment
				&& bottomLeftCorner instanceof RoundedCornerTreatment;

		return hasDefaultEdges && cornerSizeSameAsTopLeft && hasRoundedCorners;
	}

	/**
	 * The new builder shares this model's treatment and size objects, so editing it never alters
	 * this model's fields.
	 */
	public ShapeBuilder toBuilder() {
		return new ShapeBuilder(this);
	}

	/**
	 * Only the four sizes change, each becoming its own absolute size; treatments and edges carry
	 * over.
	 */
	public ShapeModel withUniformCornerSize(float cornerSize) {
		return toBuilder().setAllCornerSizes(cornerSize).build();
	}

	/**
	 * Delegates to the builder form that shares one CornerSize across all corners; treatments and
	 * edges are kept.
	 */
	public ShapeModel withCornerSize(CornerSize cornerSize) {
		return toBuilder().setAllCornerSizes(cornerSize).build();
	}

	/**
	 * The operator runs once per corner in the order top-left, top-right, bottom-left,
	 * bottom-right, and its results replace the old sizes in a new model.
	 */
	public ShapeModel transformCornerSizes(CornerSizeOperator operator) {
		return toBuilder()
				.setTopLeftCornerSize(operator.apply(getTopLeftCornerSize()))
				.setTopRightCornerSize(operator.apply(getTopRightCornerSize()))
				.setBottomLeftCornerSize(operator.apply(getBottomLeftCornerSize()))
				.setBottomRightCornerSize(operator.apply(getBottomRightCornerSize()))
				.build();
	}

	/**
	 * Has one abstract method, so a lambda works, for example cs -> new AbsoluteCornerSize(0) to
	 * set every size to 0.
	 */
	public interface CornerSizeOperator {
		CornerSize apply(CornerSize cornerSize);
	}

	/**
	 * Setters return this for chaining; build can run more than once, and each call captures the
	 * builder's current references in a separate model.
	 */
	public static final class ShapeBuilder {
		private CornerTreatment topLeftCorner = ShapeTreatments.createCornerTreatment();
		private CornerTreatment topRightCorner = ShapeTreatments.createCornerTreatment();
		private CornerTreatment bottomRightCorner = ShapeTreatments.createCornerTreatment();
		private CornerTreatment bottomLeftCorner = ShapeTreatments.createCornerTreatment();
		private CornerSize topLeftCornerSize = new AbsoluteCornerSize(0);
		private CornerSize topRightCornerSize = new AbsoluteCornerSize(0);
		private CornerSize bottomRightCornerSize = new AbsoluteCornerSize(0);
		private CornerSize bottomLeftCornerSize = new AbsoluteCornerSize(0);
		private EdgeTreatment topEdge = ShapeTreatments.createEdgeTreatment();
		private EdgeTreatment rightEdge = ShapeTreatments.createEdgeTreatment();
		private EdgeTreatment bottomEdge = ShapeTreatments.createEdgeTreatment();
		private EdgeTreatment leftEdge = ShapeTreatments.createEdgeTreatment();

		public ShapeBuilder() {
		}

		/**
		 * Reads the model's package-private fields directly and shares the same objects.
		 */
		public ShapeBuilder(ShapeModel model) {
			topLeftCorner = model.topLeftCorner;
			topRightCorner = model.topRightCorner;
			bottomRightCorner = model.bottomRightCorner;
			bottomLeftCorner = model.bottomLeftCorner;
			topLeftCornerSize = model.topLeftCornerSize;
			topRightCornerSize = model.topRightCornerSize;
			bottomRightCornerSize = model.bottomRightCornerSize;
			bottomLeftCornerSize = model.bottomLeftCornerSize;
			topEdge = model.topEdge;
			rightEdge = model.rightEdge;
			bottomEdge = model.bottomEdge;
			leftEdge = model.leftEdge;
		}

		// -1 when the treatment carries no size of its own
		private static float getTreatmentSize(CornerTreatment cornerTreatment) {
			// instanceof is false for null, so a null treatment also returns -1 and leaves the
			// corner size as it was.
			if (cornerTreatment instanceof RoundedCornerTreatment) {
				return ((RoundedCornerTreatment) cornerTreatment).size;
			} else if (cornerTreatment instanceof CutCornerTreatment) {
				return ((CutCornerTreatment) cornerTreatment).size;
			} else {
				return -1;
			}
		}

		/**
		 * Wraps the float in an AbsoluteCornerSize, so the size stays the same whatever bounds it
		 * is measured against.
		 */
		public ShapeBuilder setTopLeftCornerSize(float size) {
			topLeftCornerSize = new AbsoluteCornerSize(size);
			return this;
		}

		public ShapeBuilder setTopLeftCornerSize(CornerSize topLeftCornerSize) {
			this.topLeftCornerSize = topLeftCornerSize;
			return this;
		}

		/**
		 * Treatment first, then size: a treatment carrying size 12 followed by a passed size of 8
		 * leaves 8.
		 */
		public ShapeBuilder setTopRightCorner(int cornerFamily, CornerSize cornerSize) {
			return setTopRightCorner(ShapeTreatments.cornerTreatmentForType(cornerFamily))
					.setTopRightCornerSize(cornerSize);
		}

		/**
		 * A treatment that carries a size also overwrites the top-right size; one that reports -1
		 * leaves the earlier size in place.
		 */
		public ShapeBuilder setTopRightCorner(CornerTreatment topRightCorner) {
			this.topRightCorner = topRightCorner;
			float size = getTreatmentSize(topRightCorner);
			if (size != -1) {
				setTopRightCornerSize(size);
			}
			return this;
		}

		public ShapeBuilder setTopRightCornerSize(float size) {
			topRightCornerSize = new AbsoluteCornerSize(size);
			return this;
		}

		public ShapeBuilder setTopRightCornerSize(CornerSize topRightCornerSize) {
			this.topRightCornerSize = topRightCornerSize;
			return this;
		}

		/**
		 * Each corner gets its own AbsoluteCornerSize built from the same float.
		 */
		public ShapeBuilder setAllCornerSizes(float size) {
			return setTopLeftCornerSize(size)
					.setTopRightCornerSize(size)
					.setBottomRightCornerSize(size)
					.setBottomLeftCornerSize(size);
		}

		/**
		 * The one CornerSize object is shared by all four corners.
		 */
		public ShapeBuilder setAllCornerSizes(CornerSize cornerSize) {
			return setTopLeftCornerSize(cornerSize)
					.setTopRightCornerSize(cornerSize)
					.setBottomRightCornerSize(cornerSize)
					.setBottomLeftCornerSize(cornerSize);
		}

		public ShapeBuilder setBottomLeftCorner(int cornerFamily, CornerSize cornerSize) {
			return setBottomLeftCorner(ShapeTreatments.cornerTreatmentForType(cornerFamily))
					.setBottomLeftCornerSize(cornerSize);
		}

		/**
		 * Follows the same rule as the other corner setters: a sized treatment replaces the
		 * bottom-left size, and one reporting -1 keeps it.
		 */
		public ShapeBuilder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
			this.bottomLeftCorner = bottomLeftCorner;
			float size = getTreatmentSize(bottomLeftCorner);
			if (size != -1) {
				setBottomLeftCornerSize(size);
			}
			return this;
		}

		public ShapeBuilder setBottomLeftCornerSize(float size) {
			bottomLeftCornerSize = new AbsoluteCornerSize(size);
			return this;
		}

		public ShapeBuilder setBottomLeftCornerSize(CornerSize bottomLeftCornerSize) {
			this.bottomLeftCornerSize = bottomLeftCornerSize;
			return this;
		}

		public ShapeBuilder setBottomRightCorner(int cornerFamily, CornerSize cornerSize) {
			return setBottomRightCorner(ShapeTreatments.cornerTreatmentForType(cornerFamily))
					.setBottomRightCornerSize(cornerSize);
		}

		public ShapeBuilder setBottomRightCorner(CornerTreatment bottomRightCorner) {
			this.bottomRightCorner = bottomRightCorner;
			float size = getTreatmentSize(bottomRightCorner);
			if (size != -1) {
				setBottomRightCornerSize(size);
			}
			return this;
		}

		public ShapeBuilder setBottomRightCornerSize(float size) {
			bottomRightCornerSize = new AbsoluteCornerSize(size);
			return this;
		}

		public ShapeBuilder setBottomRightCornerSize(CornerSize bottomRightCornerSize) {
			this.bottomRightCornerSize = bottomRightCornerSize;
			return this;
		}

		public ShapeBuilder setTopLeftCorner(int cornerFamily, CornerSize cornerSize) {
			return setTopLeftCorner(ShapeTreatments.cornerTreatmentForType(cornerFamily))
					.setTopLeftCornerSize(cornerSize);
		}

		/**
		 * Top-left follows the same overwrite rule; call a size setter afterwards to override a
		 * size taken from the treatment.
		 */
		public ShapeBuilder setTopLeftCorner(CornerTreatment topLeftCorner) {
			this.topLeftCorner = topLeftCorner;
			float size = getTreatmentSize(topLeftCorner);
			if (size != -1) {
				setTopLeftCornerSize(size);
			}
			return this;
		}

		/**
		 * Hands the builder's current references to the private ShapeModel constructor.
		 */
		public ShapeModel build() {
			return new ShapeModel(this);
		}
	}
}
