/*
 * Detected OS types; Unknown is the starting and no-match value.
 */
package g.c.a.o.c.c;

/**
 * The operating system type of a remote host, as detected over SSH.
 */
public enum a {
    Unknown,
    Linux,
    Ubuntu,
    Debian,
    CentOS,
    Fedora,
    Darwin,
    FreeBSD,
    RouterOS
}
