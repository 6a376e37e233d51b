package app.quanolor.ui;

/** Layout ids of the QuanoLor views. */
public abstract class QuanoLorViews {

	public static int xml_quanolor_question = 2131439616;
}
