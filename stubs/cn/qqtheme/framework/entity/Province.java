// Stand-in for the picker library's address entity (cn.qqtheme.framework, AndroidPicker), which
// is not served: a province of the address tree that the address picker shows.
package cn.qqtheme.framework.entity;

/** A province of the address tree. */
public class Province {
}
