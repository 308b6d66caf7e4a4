// Stand-in for the file upload service's upload options (com.qiniu.rs.PutExtra), not the real library.
package com.qiniu.rs;

public class PutExtra {
}
