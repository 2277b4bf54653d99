// Stand-in for the local-life info SDK's URL entry (not served): only declared as a field type.
package locallifeinfo;

public class LocallifeUrl {
}
