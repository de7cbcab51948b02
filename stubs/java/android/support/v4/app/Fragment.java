// Compile stand-in for the support library's Fragment: exists only so Glide 3's support-library signatures resolve.
package android.support.v4.app;

/**
 * Glide's Glide.with(Fragment) overload and its SupportRequestManagerFragment name this class; no app
 * class extends it, so Glide never takes its support-library branch and needs no members here.
 */
public class Fragment {
}
