// Stand-in for the vendor ABR library's bitrate listener (abrlib, not served).
package abrlib;

public interface BitrateListener {
}
