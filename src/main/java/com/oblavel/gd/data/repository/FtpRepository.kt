package com.oblavel.gd.data.repository

import com.oblavel.gd.data.model.ServerConfig
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPFile

/**
 * Wraps one FTPClient; its calls run one at a time on Dispatchers.IO, since the client is not
 * thread-safe. A false answer from the client fails with the server's reply text.
 */
class FtpRepository {
    private val ftp = FTPClient()
    private val lock = Mutex()

    private suspend fun <T> io(block: () -> T): Result<T> =
        lock.withLock { withContext(Dispatchers.IO) { runCatching(block) } }

    private fun Boolean.orFail() {
        if (!this) throw IOException(ftp.replyString?.trim())
    }

    suspend fun connect(config: ServerConfig): Result<Unit> = io {
        ftp.controlEncoding = "UTF-8"
        ftp.connect(config.ftpHost.ifBlank { config.host }, config.ftpPort)
        ftp.login(config.ftpUser, config.ftpPass).orFail()
        ftp.enterLocalPassiveMode()
        ftp.setFileType(FTP.BINARY_FILE_TYPE).orFail()
    }

    suspend fun listFiles(path: String): Result<List<FTPFile>> = io { ftp.listFiles(path).toList() }

    suspend fun readFile(path: String): Result<String> = io {
        val out = ByteArrayOutputStream()
        ftp.retrieveFile(path, out).orFail()
        String(out.toByteArray(), Charsets.UTF_8)
    }

    suspend fun saveFile(path: String, content: String): Result<Unit> =
        io { ftp.storeFile(path, content.byteInputStream()).orFail() }

    suspend fun deleteFile(path: String): Result<Unit> = io { ftp.deleteFile(path).orFail() }

    /** Called on the main thread: only closes the connection, with no QUIT sent. */
    fun disconnect() {
        runCatching { ftp.disconnect() }
    }
}
