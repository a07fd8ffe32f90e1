// Stands in for com.hitomi transferee, which no registry here serves: only what the app calls.
package com.hitomi.tilibrary.style.progress;

public class ProgressPieIndicator {
}
