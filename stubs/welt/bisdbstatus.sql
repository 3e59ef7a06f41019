-- Inhalt der BIS-Datenbank zur Welt bisdb.welt für den Statustest: Baustellen auf der A1 von
-- Anschlussstelle 1 nach 2 mit den Status 7 (fortlaufend), 8 (verändert: Ende vorgestern, verlängert
-- bis in 5 Tagen), 9 (abgemeldet), 3 (heute endend, ohne Uhrzeit des Endes) und 3 mit den Daten von 8.
INSERT INTO BAUSTELLENDATEN (BAU_NR, BAB_NR, FR, VON_AS, NACH_AS, VON_AS_NR, NACH_AS_NR, LAENGE, ART_BAU,
	BAUBEGINN, TIME_BEGINN, BAUENDE, TIME_ENDE, VER_BIS, VER_TIME, STATUS, FAHR_REDU, DAUER) VALUES
	('7', 'A1', 'Sued', 'Nord', 'Sued', 1, 2, 0.5, 'Markierung',
		CURRENT_DATE - INTERVAL '1' DAY, '06:00', CURRENT_DATE + INTERVAL '30' DAY, '18:00', NULL, NULL, 7, 2, 31),
	('8', 'A1', 'Sued', 'Nord', 'Sued', 1, 2, 0.5, 'Markierung',
		CURRENT_DATE - INTERVAL '10' DAY, '06:00', CURRENT_DATE - INTERVAL '2' DAY, '18:00',
		CURRENT_DATE + INTERVAL '5' DAY, '18:00', 8, 0, 8),
	('9', 'A1', 'Sued', 'Nord', 'Sued', 1, 2, 0.5, 'Markierung',
		CURRENT_DATE - INTERVAL '1' DAY, '06:00', CURRENT_DATE + INTERVAL '30' DAY, '18:00', NULL, NULL, 9, 0, 31),
	('10', 'A1', 'Sued', 'Nord', 'Sued', 1, 2, 0.5, 'Markierung',
		CURRENT_DATE - INTERVAL '1' DAY, '06:00', CURRENT_DATE, NULL, NULL, NULL, 3, 0, 1),
	('11', 'A1', 'Sued', 'Nord', 'Sued', 1, 2, 0.5, 'Markierung',
		CURRENT_DATE - INTERVAL '10' DAY, '06:00', CURRENT_DATE - INTERVAL '2' DAY, '18:00',
		CURRENT_DATE + INTERVAL '5' DAY, '18:00', 3, 0, 8);
