// Stand-in for the lifecycle observer marker that PowerSaveModeListener extends.
package androidx.lifecycle;

public interface e_2 {
}
