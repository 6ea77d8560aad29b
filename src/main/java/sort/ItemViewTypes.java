package sort;

/** View types that lists with drag sorting share. */
public class ItemViewTypes {
    /** Items of this type stay in place (e.g. an "add" cell after sortable photos). */
    public static final int UNMOVABLE = 1000;
}
