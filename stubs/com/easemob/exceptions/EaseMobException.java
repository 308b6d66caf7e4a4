// Stand-in for the chat service's error (com.easemob.exceptions.EaseMobException), not the real library.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
}
