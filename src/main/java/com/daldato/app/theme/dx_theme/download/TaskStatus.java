/*
 * Three states in order, from PENDING through RUNNING to FINISHED.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Life cycle of an AsyncWorkTask.
 */
enum TaskStatus {
    PENDING, RUNNING, FINISHED
}
