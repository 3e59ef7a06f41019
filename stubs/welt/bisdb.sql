-- Inhalt der BIS-Datenbank zur Welt bisdb.welt: zwei genehmigte Baustellen auf der A1 von
-- Anschlussstelle 1 nach 2, laufend seit gestern; bei der zweiten ist NACH_AS_NR leer.
INSERT INTO BAUSTELLENDATEN (BAU_NR, BAB_NR, FR, VON_AS, NACH_AS, VON_AS_NR, NACH_AS_NR, LAENGE, ART_BAU,
	BAUBEGINN, TIME_BEGINN, BAUENDE, TIME_ENDE, STATUS, FAHR_REDU, DAUER) VALUES
	('1', 'A1', 'Sued', 'Nord', 'Sued', 1, 2, 0.5, 'Fahrbahnerneuerung',
		CURRENT_DATE - INTERVAL '1' DAY, '06:00', CURRENT_DATE + INTERVAL '30' DAY, '18:00', 3, 1, 31),
	('2', 'A1', 'Sued', 'Nord', 'Sued', 1, NULL, 0.5, 'Markierung',
		CURRENT_DATE - INTERVAL '1' DAY, '06:00', CURRENT_DATE + INTERVAL '30' DAY, '18:00', 3, 0, 31);
