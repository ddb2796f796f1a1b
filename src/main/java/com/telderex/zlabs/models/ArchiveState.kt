package com.telderex.zlabs.models

/**Определяет состояние работы с архивом*/
enum class ArchiveState(val value: Int) {

    /**Вне работы с архивом*/
    NONE(0x00),

    /**Сохранение архива*/
    IS_SAVING(0x01),

    /**Архив сохранен*/
    SAVED(0x02),

    /**Архив сохранен и загружен*/
    SAVED_AND_LOADED(0x03);

    companion object {
        /**
         * Null when no entry has this code. Codes are distinct, so findLast returns the same entry
         * find would.
         */
        fun from(value: Int): ArchiveState? = values().findLast { it.value == value }

        // Codes arrive as raw bytes; read them unsigned.
        fun from(value: Byte): ArchiveState? = from(value.toInt() and 0xFF)
    }
}
